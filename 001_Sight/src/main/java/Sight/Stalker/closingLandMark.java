package Sight.Stalker;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Landmark matched by a left pattern only; the value is everything after it up to the end of the
 * page text.
 */
public class closingLandMark extends Landmark
{
	public closingLandMark(String leftPattern)
	{ pRight=null;
	  setLeftPattern(leftPattern);
	 }

	public closingLandMark(item _original, int _wL)
	 { original=_original;
	   wL=_wL;wR=0;
	   setLeftPattern(variator.esc(original.fullHtml.substring(original.left-wL,original.left)).toString());
	  }
	
	/**
	 * Compiled patterns are shared through the patterns cache, so each distinct pattern string is
	 * compiled once.
	 */
	public void setLeftPattern(String _left)
	{pLeft=_left;
     _left=simplifyRight(_left);
	 Pattern pL=(Pattern)patterns.get(_left);
	 if (pL==null)
		   { pL=Pattern.compile(_left);
		     patterns.put(_left,pL);
		    }
		// The matcher starts on empty input; find resets it onto the text before every use.
		left=pL.matcher("");
	}	
	
	public boolean valid() { return pLeft.length()>0;}
	 
	public boolean useable()
	{  if (simplifyLeft(pLeft).length()<1)
	      return false;
          return true;
	}

    String simplifyRight(String s){return s;}

	// The value runs from just after the last match of the left pattern to the end of the text.
	public int find(CharSequence sx, int from)
	{ foundValue=null;
	 int end = -1;
      left.reset(sx);
      // The loop keeps only the end of the last match, so an earlier occurrence of the pattern
      // never decides the value.
      if (left.find(from))
       {  end=left.end();
	      while (left.find())
	       end=left.end();
	     
	      if (end<0) return end;
	      // A last match ending at the end of the text leaves no value, and this counts as not
	      // found.
	      if (end>sx.length()-1) return -1;
	      // The value starts at the match end, and the character before the value is returned, as
	      // Signature.find takes it; matching "<b>" in "x<b>val" gives "val" and 3.
	      foundValue=sx.subSequence(end,sx.length()).toString();
          return end-1;
       }
      else return -1;
	}
	 
	 public String toJava()
     {  return "new closingLandMark(\""+escJava(pLeft)+"\")";
    }
	 
    public void wordVariate(Collection newLandmarks)
      { wordVariateLeft(newLandmarks);}

    public void setPatterns(String _left,String _right)
       {setLeftPattern(_left);}

}
