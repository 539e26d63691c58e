package Sight.tools.xPlain;

/**
 * This class is used for organization of content of memory. It is long
 * and help to avoid copying of text fragments. For example, if the long
 * text need to be cut in small pieces then all these pieces need to be stored 
 * in memory. In this case result string needs to be size of source string plus large
 * number of pieces. If return instances of Signature class instead of text pieces
 * then only one copy of text need to be stored.
 */
public class Signature {
	/**
	 * Holds a start and end offset into one shared source string instead of a copied fragment.
	 */
	public class location{
		/** Start offset. */ 
		public int sL=0, 
		/** End offset. */ 
				   sR=0;
		String s=null;
		/**
		 * Constructor of location. The location refers to a part of the source string
		 * without creating a new string.  
		 * @param inString source string
		 * @param start start offset in inString
		 * @param end end offset in inString
		 */
		public location(String inString, int start, int end){
		 	sL=start;
		 	sR=end;
		 	s=inString;
		 	// Offsets are checked once here; sL greater than sR is still accepted and fails only
		 	// later, in subString.
		 	if (sL<0) throw new ArrayIndexOutOfBoundsException("Start position "+sL);
		 	// End may equal the string length, as in String.substring; for a string of length 5,
		 	// sR=5 is valid.
		 	if (sR>s.length() || sR<0) throw new ArrayIndexOutOfBoundsException("End position "+sR+
		 				" max "+s.length());
		}
		/**
		 * Returns item belonged to this location.
		 */
		public String getItem(){return subString(sL, sR);}
		public int getItemStart(){return sL;}
		public int getItemEnd(){return sR;}
		
		/**
		 * Equal offsets give an empty string and a reversed range throws; both offsets are taken
		 * as they are given.
		 */
		public String subString(int start, int end){
			if (start<end) return s.substring(start, end);
			else if (start==end) return "";
			else throw new ArrayIndexOutOfBoundsException(
				"start "+start+" end "+end+" size "+s.length());
		}		
	}
}
