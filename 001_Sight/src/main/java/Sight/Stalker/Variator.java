/*
 * Builds variants of a landmark learned from an item by extending its left or right pattern with
 * the neighbouring word in the page. Each side yields one variant with the escaped word, where
 * digit runs become \d{2,}, and one with \w+ or \W+, and the caller's collection gets the ones
 * that are valid. goTillBoundary finds word edges where the character kind switches between
 * letter-or-digit and anything else. The landmark must have an original item, and exceptions are
 * printed rather than thrown. main repeats right-hand variation five times on a sample string.
 */
package Sight.Stalker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Variator{
 static final Pattern Digits=Pattern.compile("\\d{2,}");

 public void wordVariateLeft(final Landmark L, final Collection New){
  // p starts at the first character of the current left context, and the walk leftwards begins at
  // the character before it.
  int p=L.original.left-L.wL;
  p=goTillBoundary(L.original.fullHtml,p-1,-1);
  if(p<0) return;
  // The added word must start after position 0 and no earlier than original.sLeft.
  if(p<=0 || p<L.original.sLeft) return;
  try{
   CharSequence word=L.original.fullHtml.substring(p, L.original.left-L.wL);
   // Runs of two or more digits are generalised to \d{2,}; the rest of the word is escaped.
   word=escDigits(word);
   
   Landmark mark=L.Clone();
   
   // wL is widened to cover the added word, so a later left variation continues further left.
   mark.wL=L.original.left-p;
   mark.setPatterns(
    word+L.pLeft,
    L.pRight
   );
   if(mark.valid()) New.add(mark);	
   // The class is chosen from the kind of the word's first character.
   if(Character.isLetterOrDigit(L.original.fullHtml.charAt(p))){
    word="\\w+";
   }else{
    word="\\W+";
   }
   mark=mark.Clone();
   mark.setPatterns(
    word+L.pLeft,
    L.pRight
   );
   if(mark.valid()) New.add(mark);	
  }catch(Exception exc){
   exc.printStackTrace();
  }
 }

 public void wordVariateRight(final Landmark L, final Collection New){
  int p=L.original.right+L.wR;
  int wordStart=p;
  // Finds the end of the run of the same character kind starting right after the context. p is
  // then exclusive, and the word is kept only if it ends before sRight.
  p=goTillBoundary(L.original.fullHtml,p,1);
  if(p<0) return;
  // goTillBoundary returns the last character of the run, so the increment makes p an exclusive
  // end.
  p++;
  try{
   if(p<L.original.sRight){
    CharSequence word=L.original.fullHtml.substring(wordStart, p);
    word=escDigits(word);
    Landmark mark=L.Clone();
    mark.setPatterns(
     L.pLeft,
     L.pRight+word
    );
    // wR is widened to cover the added word, so a later right variation continues from its end.
    mark.wR=p-L.original.right;
    if(mark.valid())New.add(mark);
    if(Character.isLetterOrDigit(L.original.fullHtml.charAt(wordStart))){
     word="\\w+";
    }else{
     word="\\W+";
    }
    mark=mark.Clone();
    mark.setPatterns(
     L.pLeft,
     L.pRight+word
    );
    if(mark.valid())New.add(mark);
   }
  }catch(Exception exc){
   exc.printStackTrace();
  }
 }
 
 int goTillBoundary(final String s, int p, final int dir){
  try{
   // Moves while the neighbour in direction dir has the same kind; e.g. "ab cd" from p=0 with dir
   // 1 stops at 1. Stepping past either end of the string returns -1, so a word touching an edge
   // is rejected.
   while(Character.isLetterOrDigit(s.charAt(p)) ==
         Character.isLetterOrDigit(s.charAt(p+dir))) p+=dir;
   return p;
   }catch(StringIndexOutOfBoundsException exc){
   return -1;
  }
 }

 public CharSequence esc(final CharSequence word){
  StringBuffer b = new StringBuffer();
  for(int i=0; i<word.length();i++){
   b.append(esc(word.charAt(i)));
  } 
  return b;
 }

 /**
  * Escapes the word as esc does, with each run of two or more digits given as \d{2,}.
  */
 CharSequence escDigits(final CharSequence word){
  StringBuffer b = new StringBuffer();
  Matcher m=Digits.matcher(word);
  int e=0;
  while(m.find()){
   // Text between digit runs is escaped and each run is replaced, e.g. "ab12c" becomes "ab",
   // \d{2,}, "c".
   b.append(esc(word.subSequence(e, m.start()))).append("\\d{2,}");
   e=m.end();
  }
  return b.append(esc(word.subSequence(e, word.length())));
 }

 public String esc(final char x){
  if(x=='\\') return "\\\\";
  else if(x=='?') return "\\x3F";
  else if(x=='\n') return "\\n";
  else if(x=='\t') return "\\t";
  else if(x=='\r') return "\\r";
  else if(x=='\f') return "\\f";
  else  if(".*{}()[]|%^$\\+-?&".indexOf(x)>=0 || x<' '){
    String h = Integer.toHexString(x);
    while(h.length()<4) h="0"+h;
    return "\\u"+h;
  }else return ""+x;
 }
 public static void main(String[] args){
  try{
   Variator v = new Variator();
   String x="xxx\u00a7;:abc\u00a7;:def\u00a7;:ghi\u00a7;:jkl\u00a7;:mno\u00a7;:"+
             "xxx1\u00a7;:abc1\u00a7;:def1\u00a7;:ghi1\u00a7;:jkl1\u00a7;:mno1\u00a7;:";
   int a=x.indexOf("abc\u00a7");
   // b = a + 4, so the segment is "abc" plus the following character.
   int b=a+3+1;
   System.out.println("Total "+x);
   System.out.println("Segment "+x.subSequence(a,b));
   Landmark L = new Landmark(new item(a,b,x,5555),0,1);
   List c=new ArrayList();
   for(int i=0;i<5;i++){
    System.out.println("****** "+L);
    v.wordVariateRight(L, c);
    for(Iterator iter=c.iterator();iter.hasNext();){
     System.out.println(iter.next());
    }
    Iterator it=c.iterator();
    it.next();
    L=(Landmark)it.next();
    c.clear();
   }
  }catch(Exception exc){
   exc.printStackTrace();
  }
 }
}
