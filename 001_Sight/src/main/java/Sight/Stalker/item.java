/*
 * Holds one field value as the offsets left..right in a page text, plus a search area
 * sLeft..sRight that starts as the whole text and is narrowed later by itemList. Items of the same
 * text object sort by left, then right. getInitialLandMarks picks the first candidate landmarks by
 * where the value sits in its text.
 */
package Sight.Stalker;

import java.util.ArrayList;
import java.util.Collection;

/**
 Class item:  location of a field value inside a page, with the area around it
 that is searched for landmarks.
*/

public class item implements Comparable,Cloneable
  { public int left;
    public int right;
	 public String fullHtml;
	 public final int number;
    /*
	   Number of data structure used as reference.
	 */
	public int sLeft;
	public int sRight;
	
    /*
      Space to search for corresponding left and right landmarks.
     */
	
	 public item(int _left,int _right,String _fullHtml,int _number)
	  { fullHtml=_fullHtml;
	    // Equal bounds also take the swap branch; they stay equal and an empty substring is
	    // printed.
	    if (_right>_left)
		   { left=_left;
		     right=_right;
		     }
		else
   		   { System.out.println("Reverse boundary specifications");
		     left=_right;
		     right=_left;
	        System.out.println("Item "+left+".."+right+" in "+fullHtml.length());
			  System.out.println(fullHtml.substring(left,right));
		    }
		fullHtml=_fullHtml;
		sLeft=0;
		sRight=fullHtml.length();
		number=_number;
	    }
	    
	  public String value()
	    { return fullHtml.substring(left,right);}
	    
     public String leftBorder()
       { return fullHtml.substring(sLeft,left);}

	  public String righBorder()
	    {return fullHtml.substring(right,sRight);
       }
	    
	  public int compareTo(Object o)
	    {item x=(item) o;
		  // Texts are compared by reference, and items on different text objects are ordered by
		  // hash code difference.
		  if (x.fullHtml!=this.fullHtml)
		    return hashCode()-x.hashCode();
		 int diff=left-x.left;
		 if (diff!=0) return diff;
	     return right-x.right;
		}
	   
	  public String toString()
	    {return number+": "+sLeft+"<"+left+"-"+right+">"+sRight;}
	  
	  public Collection getInitialLandMarks()
	   { System.out.println("Getting initial marks for "+this.toString());
		 Collection rt=new ArrayList();
		 
		 // A value at offset 0 gets a heading landmark and a value reaching the text end gets a
		 // closing landmark, each using one neighbouring character; any other value gets the
		 // variants of two Landmarks built with widths 0,1 and 1,0.
		 if (left<=0)
		    rt.add(new headingLandMark(this,1));
		 else
		 if (right>=fullHtml.length())
		    rt.add(new closingLandMark(this,1));
		 else
		   { Landmark L=new Landmark(this,0,1); // First variant
		    rt.addAll(L.variate());
		     L=new Landmark(this,1,0);
		   rt.addAll(L.variate());
		    }
		    
		  return rt;
		  }
	/**
	 * item implements Cloneable, so Object.clone gives a shallow copy and the catch is not
	 * reached.
	 */
	public item Clone()
	{ try
	   {   return (item)clone();}
	    catch(CloneNotSupportedException exc)
	     { throw new Error("This should never happen.");}
	 }
   }
