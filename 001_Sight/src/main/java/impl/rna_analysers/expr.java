/*
 * Counts occurrences of one key. Sorting puts higher counts first, then orders by key, and
 * printing capitalises the key and shows counts above one, e.g. "Liver(3). ".
 */
package impl.rna_analysers;

class expr implements Comparable
 {
 int n=1;
 String key="";
 expr(String k){key=k;}
 public int compareTo(Object o)
  {
  expr x=(expr)o;
  if(x.n>n)return 1;
  else if(x.n<n) return -1;
  else return key.compareTo(x.key);
  }
 public String toString()
  {
  StringBuffer rkey=new StringBuffer(key);
  rkey.setCharAt(0,Character.toUpperCase(rkey.charAt(0)));
  if(n==1)return rkey+". ";
  else return ""+rkey+"("+n+"). ";
  }
 }
