/*
 * Implements a landmark that matches only on the right: the value is the text from the very start
 * of the page up to the first match of the right pattern. A landmark is built either from a given
 * pattern string or from the wR characters just after an item's value, passed through
 * variator.esc. Compiled patterns are cached in patterns, keyed by pattern text, and one reused
 * matcher serves every find call.
 */
package Sight.Stalker;

import java.util.Collection;
import java.util.regex.Pattern;

public class headingLandMark extends Landmark
{
	public headingLandMark(String rightPattern)
	 { pLeft=null;
	   setRightPattern(rightPattern);
	 }
	 
	public headingLandMark(item _original,int _wR)
	 { original=_original;	   
	   wL=0;wR=_wR;
	   // With wR 1 and a value ending just before "<", the pattern is built from that one
	   // character.
	   setRightPattern(variator.esc(original.fullHtml.substring(original.right,original.right+wR)).toString());
	 }

	public void setRightPattern(String _right)
	 {pRight=_right;
      _right=simplifyRight(_right);
	  Pattern pR=(Pattern)patterns.get(_right);
	  if (pR==null)
		   { pR=Pattern.compile(_right);
		     patterns.put(_right,pR);
		    }		
		right=pR.matcher("");
	  }
	 
	public int find(CharSequence sx, int from)
	{ foundValue=null;
	  // A heading value always starts at offset 0, so any later starting point is refused with -2.
	  if (from>0) return -2; // Anything > 0 is redundant
	  right.reset(sx);
	  if (!right.find(from)) return -1;
      int start=right.start();
	  // Matching "</b>" in "val</b>x" gives the value "val" and returns 3, the match start.
	  foundValue=sx.subSequence(0,start).toString();
      return start;
	}
	
   String simplifyLeft(String s){return s;}
  
   public boolean useable()
    { if (simplifyRight(pRight).length()<1)
	      return false;
	  return true;
      }

   public boolean valid() {return pRight.length()>0;}
   
   public String toJava()
      { return "new headingLandMark(\""+escJava(pRight)+"\")";}

   public void wordVariate(Collection newLandmarks)
	 { wordVariateRight(newLandmarks);}
	 
   public void setPatterns(String _left,String _right)
	  {setRightPattern(_right);}
}
