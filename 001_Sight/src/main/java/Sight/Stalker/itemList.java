/*
 * Collects items twice: by record number in items, a list of per-record lists indexed by number,
 * and by page text in Texts, which maps each text to a TreeSet ordered by item.compareTo. close
 * runs computeSurroundings once, and after that add throws. getSecondLevelTuples and dump both
 * call close first, so the search areas are set before items are grouped or printed.
 */
package Sight.Stalker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
   Items of all records, grouped by record number and by page text.
*/

public class itemList
 { final ArrayList items;
 
   public itemList()
     {items=new ArrayList();
     }
   
   Map Texts=new TreeMap();
  
   public void add(item it)
   { add(it.number,it.left,it.right,it.fullHtml);}
   
	public void add(int num,int left,int right,String fullHtml)
      { if (closed) throw new Error("Adding after closing.");
	    item newItem=new item(left,right,fullHtml,num);
	    // Pads with empty lists so index num exists; adding number 3 to an empty list creates four
	    // lists.
	    while (items.size()<=num)
	       items.add(new ArrayList());
	    ArrayList list=(ArrayList)items.get(num);
	    list.add(newItem);
		 
		 // An item with the same left and right as one already in this text compares equal, so the
		 // TreeSet keeps only the first while items keeps both.
		 Collection text=(Collection)Texts.get(fullHtml);
		 if (text==null)
		   { text=new TreeSet();
		     Texts.put(fullHtml,text);
		    }
		text.add(newItem);
      }

 	public void computeSurroundings()
	 {Iterator iter=Texts.entrySet().iterator();
	  while(iter.hasNext())
	   {Map.Entry e=(Map.Entry)iter.next();
        Object[] set=((Collection)e.getValue()).toArray();
		   for(int i=0;i<set.length;i++)
		    { item it=(item)set[i];
		      // Each item's area reaches from the previous item's right to the next item's left;
		      // for items 10-20 and 30-40 the first gets sRight 30 and the second sLeft 20.
		      if (i>0)// computing left surrounding
  				   it.sLeft=(((item)set[i-1]).right);
  			  else
     	        it.sLeft=0;
		      if (i<set.length-1)
	             it.sRight=(((item)set[i+1]).left);
			else
			  it.sRight=it.fullHtml.length();
			// Overlapping items leave the value outside its area; this is only printed, not
			// corrected.
			if (it.right>it.sRight)
			 {System.out.println("Right area problem "+it.right+" to "+it.sRight+" item "+i);
		    }
			if (it.left<it.sLeft)
			 {System.out.println("Left area problem "+it.left+" to "+it.sLeft+" item "+i);
		    }
	    }
	}
 }
 
 public Collection getSecondLevelTuples()
  {close();
	Collection tuples=new ArrayList();
	
	Iterator iter=Texts.entrySet().iterator();
	while(iter.hasNext())
	 { Map.Entry e=(Map.Entry)iter.next();
       Object[] set=((Collection)e.getValue()).toArray();
  
	   item first,prev,groupStart;
	   // Each set was created by add with one item, so set[0] exists.
	   first=prev=groupStart=(item)set[0];
	   String html=(String)e.getKey();
	   Collection marks=new ArrayList();
	   marks.add(first);
	   markedItem tuple;
	
	   for (int i=1;i<set.length;i++)
	 		 {item it=(item)set[i];
			   // first is never advanced, so a group closes each time an item's number is not
			   // above the text's first number; numbers 0,1,2,0,1,2 give two groups of three.
			   if (it.number<=first.number)
				 { tuple=new markedItem(groupStart.left,prev.right,html,0,marks);
				   // Clearing is safe because the markedItem constructor has already cloned the
				   // items into its own list.
				   marks.clear();
				   tuple.sLeft=groupStart.sLeft;
				   tuple.sRight=prev.sRight;
				   groupStart=it;				   
				   tuples.add(tuple);
				   }
				   
				 prev=it;
				 marks.add(it);
				 }
		item last=(item)set[set.length-1];
		tuple=new markedItem(groupStart.left,last.right,html,0,marks);
		tuple.sLeft=groupStart.sLeft;
	   // The last group's area runs to the text end, and every tuple gets number 0.
	   tuple.sRight=html.length();
	   tuples.add(tuple);
		}
		
	iter=tuples.iterator();
	while(iter.hasNext())
	 { System.out.println("Group:");
	   markedItem it=(markedItem)iter.next();
		System.out.println(it.toString());
		Iterator ix=it.marks.iterator();
		System.out.println("Internal components: ");
		while (ix.hasNext())
		 {System.out.println("     "+ix.next());}
		}
	 return tuples;
	 }
	
   public void dump()
    {close();
	 for (int i=0;i<items.size();i++)
	   { System.out.println("**** Record "+i+" ******");
	     Iterator iter=((ArrayList)items.get(i)).iterator();
	     while(iter.hasNext())
	      { item it=(item)iter.next();
          System.out.println(it.toString());
	       System.out.println((it.leftBorder()+"[[["+it.value()+"]]]"+it.righBorder()).replace('\n','/'));
         }
	    }
		 
	 System.out.println();
  		 System.out.println("SECOND LEVEL TUPLES: ");
		 Iterator iter=getSecondLevelTuples().iterator();
		 while(iter.hasNext())
		  { markedItem it=(markedItem)iter.next();
		    System.out.println(it.toString());
		    Iterator ix=it.marks.iterator();
		    System.out.println("Internal components: ");
		    while (ix.hasNext())
		      {System.out.println("     "+ix.next());}
		   }
	 }
	 
	boolean closed=false;
   public void close()
     {if (closed) return;
	  computeSurroundings();
	  closed=true;
	 }
 }
