package Sight.Stalker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 Group of items, with the left and right stretched to cover the inner items;
 the inner items are kept relative to the group's text.
 */

public class markedItem extends item implements Cloneable
{
	public Collection marks;
	
	/**
	 * Each inner item is cloned and shifted so its offsets are relative to the group's substring,
	 * with its search area kept inside it, and all share that one substring.
	 */
	public markedItem(int _left, int _right, String _fullHtml, int _number,Collection _marks)
	 { super(_left,_right,_fullHtml,_number);
	   marks=new ArrayList(_marks.size());
	   String text=fullHtml.substring(left,right);
	   Iterator iter=_marks.iterator();
	   while (iter.hasNext())
	    {item it=((item)iter.next()).Clone();
		 it.sLeft=0;
	     it.left-=left; 
	     it.right-=left;
		  it.sRight=Math.min(it.sRight,right)-left;
		  it.fullHtml=text;
		   marks.add(it);
	     }
	  }
}
