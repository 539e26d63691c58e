package Sight.Stalker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for storing a single landmark, defined as two regular 
 * expressions. Allows to get the value
 * which falls between these two markers; this value is stored in
 * foundValue. Whenever needed, also maintains the item
 * from which it was learned.
 * To prevent computations from taking unnecessary steps, 
 * this class caches all patterns compiled before.
 */
public class Landmark implements Comparable, Cloneable, Serializable{
 /**
  * Compiled patterns are shared across all landmarks, keyed by the simplified regex text. Weak
  * keys let unused entries be collected.
  */
 static Map patterns=new WeakHashMap();
 Matcher left, right;

 protected String foundValue;
 item original;
 int wL, wR;
	
 public String pLeft, pRight;
 /**
  * pLeft and pRight keep the unsimplified text, while matching uses the versions with the leading
  * and trailing ".{*-*}" wrappers stripped.
  */
 public void setPatterns(String _left, String _right){
  pLeft=_left;
  pRight=_right;
  _left=simplifyLeft(_left);
  _right=simplifyRight(_right);

  Pattern pL=(Pattern)patterns.get(_left);
  if(pL==null){
   pL = Pattern.compile(_left);
   patterns.put(_left,pL);
  }
  Pattern pR=(Pattern)patterns.get(_right);
  if(pR==null){
   pR = Pattern.compile(_right);
   patterns.put(_right,pR);
  }

   // The matchers start on empty input until find resets them. Each landmark owns its own matchers, so
   // one instance must not be used by two threads at once.
   left = pL.matcher("");
   right = pR.matcher("");

 }
 protected Landmark(){
 }
 public Landmark(final String l, final String r){
  setPatterns(l,r);
 }
 /**
  Make a landmark to look before and after an item
  in the context of html fullHtml.
  @param _wR amount of extra context to the right
  @param _wL likewise to the left.
 */
 public Landmark(final item _original, int _wR, final int _wL){
  original=_original;
  wL=_wL;
  wR=_wR;
  // The substrings throw if the context widths reach outside fullHtml. The page text is escaped, so
  // it is matched literally.
  setPatterns(
   variator.esc(original.fullHtml.substring(original.left-wL, original.left)).toString(),
   variator.esc(original.fullHtml.substring(original.right, original.right+wR)).toString()
  );
 }
 /**
  * Returns the end of the left match and sets foundValue to the text up to the next right match;
  * returns -1 with a null value when either pattern finds nothing.
  */
 public int find(final CharSequence sx, int from){
  foundValue=null;
  left.reset(sx);
  right.reset(sx);
  try{
   left.find(from);
   int a = left.end();
   right.find(a);
   int b = right.start();
   foundValue = sx.subSequence(a,b).toString();
   return a;
  }catch(IllegalStateException exc){
   return -1;
  }
 }
 public String getFoundValue(){
  return foundValue;
 }

 /**
  * Six characters, the length of one wrapper that simplifyLeft and simplifyRight strip.
  */
 private static int regLen=".{*-*}".length();
 /**
  Sorts by the string form.
 */
 public int compareTo(final Object o){
  return toString().compareTo(o.toString());
 }

 String simplifyLeft(String s){
  while(s.startsWith(".{")) s = s.substring(regLen);
  return s;
 }
 String simplifyRight(String s){
  while(s.endsWith("}") && s.startsWith(".{",s.length() - regLen)) s = s.substring(0,s.length() - regLen);
  return s;
 }

 public String toString(){
  String s=pLeft+" & "+pRight;
  s=simplifyLeft(s);
  s=simplifyRight(s);
  return s;
 }
  public boolean valid(){
  return pLeft.length()>0 && pRight.length()>0;
 }
 
 int fPositives=-1;
 int fNegatives=-1;
 
  /**
   * Rejects landmarks whose simplified side is empty or is a single escape such as "\d", since
   * such a side would match almost anywhere.
   */
  public boolean useable(){
  String sl=simplifyLeft(pLeft);
  if(sl.length()<1) return false;
  String sr=simplifyRight(pRight);
  if(sr.length()<1) return false;
  if(sr.startsWith("\\") && sr.length()==2) return false;
  if(sl.startsWith("\\") && sl.length()==2) return false;
   return true;
 }

 static final Pattern Digits=Pattern.compile("\\d{2,}");

 public void wordVariateLeft(final Collection New){
   variator.wordVariateLeft(this,New);
 }
 public void wordVariateRight(final Collection New){
   variator.wordVariateRight(this,New);
 }
 static Variator variator=new Variator();
 public void wordVariate(final Collection New){
  wordVariateLeft(New);
  wordVariateRight(New);
 }
 /**
  * The TreeSet drops variants with the same string form and sorts them by it, so the shuffle does
  * not affect the result.
  */
 public Collection variate(){
  List New=new ArrayList();
  wordVariate(New);
  Collections.shuffle(New);
  Set s=new TreeSet();
  s.addAll(New);
  return s;
 }
 public String toJava(){
 return "new Landmark(\""+escJava(pLeft)+"\",\""+escJava(pRight)+"\")";
 }
 static String escapers="\"'\\";
 public String escJava(String x){
  StringBuffer b=new StringBuffer(x.length()+5);
  for(int i=0;i<x.length();i++){
   char c=x.charAt(i);
   if(escapers.indexOf(c)>=0) b.append("\\"+c);
   else if(c=='\n') b.append("\\n");
   else if(c=='\r') b.append("\\r");
   else if(c=='\t') b.append("\\t");
   else b.append(c);
  }
  return b.toString();
 }

 public String esc(char x){
  if(x=='\t') return "\\t";
  else if(x=='\r') return "\\r";
  else if(x=='\f') return "\\f";
  else  if(".*{}^$\\+-?&".indexOf(x)>=0 || x<' ') return "\\0"+Integer.toOctalString(x);
  else return ""+x;
 }

 public Collection getMatchingTokens(final char x){
  Collection r = new ArrayList();
  if(! Character.isDigit(x)){
   r.add(esc(x));
   r.add("\\D");
  }else{
   r.add("\\d");
  }
  return r;
 }
 /**
  * This is a shallow copy: it shares the matchers, original and cached patterns until setPatterns
  * is called on the copy.
  */
 public Landmark Clone(){
  try{
  return (Landmark)clone();
  }catch(CloneNotSupportedException exc){
   throw new Error("This should never happen.");
  }
 }

} // class Landmark
