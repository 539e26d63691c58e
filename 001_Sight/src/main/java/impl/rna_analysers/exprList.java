/*
 * Tallies hit strings in a sorted map from key to expr, starting each new key at 1. getList
 * returns the tallies ordered by expr.compareTo, most frequent first and ties by key.
 */
package impl.rna_analysers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class exprList extends TreeMap
 {
 public void mind(String hit)
  {
  expr e=(expr)get(hit);
  if(e!=null)e.n++;
  else put(hit,new expr(hit));
  }
 public List getList()
  {
  Set s=new TreeSet();
  for(Iterator   iter=keySet().iterator(); iter.hasNext();)
   {
   String key=(String)iter.next();
   expr e=(expr)get(key);
   s.add(e);
   }
  ArrayList l=new ArrayList();
  l.addAll(s);
  return l;
  }
 }
