/*
 * Splits FASTA text into two parallel columns: header lines, still starting with '>', and their
 * sequences. The source first goes through approach; an empty-result signal gives two empty arrays
 * and an error signal gives null. Each record's sequence is built from characters up to the next
 * '>', with whitespace dropped and letters lowercased. Any other exception is printed and null is
 * returned.
 */
package Sight.tools.xPlain;

import Sight.Agents.Prototypes.sightGeneratedAgent;
import Sight.Structures.Strings;
import Sight.tools.xCreator.Approacher;
import Sight.tools.xCreator.Extractors;

import java.io.BufferedReader;
import java.io.StringReader;

public class fastaSignatures extends multiSignatures implements Extractors {
  public fastaSignatures() {
    Columns=2;
  }
  /**
   * Return {descriptions[], sequences[]}
   */
  public String[][] getIds(String source) throws Exception {
  Columns=2;
    try{
      String r[][]=new String[Columns][];
      try{
      	source=approach(source);
      } catch (Approacher.ReturnEmptyResultException e){
      	for (int i=0; i<r.length; i++) r[i]=new String[0];
      	return r;
      } catch (Approacher.ReturnErrorException e){
      	return null;
      }
      Strings se[]=new Strings[Columns];
      for (int i=0; i<se.length; i++) se[i]=new Strings();
      String line;
      StringBuffer seqBuf=new StringBuffer(500);
      
      BufferedReader in=new BufferedReader(new StringReader(source));
      while(true){
        // read next fragment
        line=null;
		seqBuf.setLength(0);
		// Blank lines are skipped; at end of input the columns gathered so far are returned, so
		// empty text gives two empty arrays.
		while (line==null){
		  line=in.readLine();
		  if (line==null) {
		  	for (int i=0; i<r.length; i++) r[i]=se[i].toStringArray();
		  	return r;
		  }
		  line=line.trim();
		  if (line.length()==0) line=null;
		  else if (!line.startsWith(">")) throw new Exception("Invalid format: '"+
			line+"' should start from '>'");
		}
		while (true){
        	  // Marking before each character lets the reset below step back over the '>' that
        	  // ends this sequence, so the next header is read whole, e.g. "AC G\n>b" gives "acg".
        	  in.mark(4);
	          int i=in.read();
	          if (i==-1 || i=='>') break;
	          if (!Character.isSpaceChar((char)i) && "\r\n\t".indexOf((char)i)<0) 
	          	seqBuf.append(Character.toLowerCase((char)i));
	        }
	        in.reset();
	        se[0].add(line);
  	        se[1].add(sightGeneratedAgent.getPlainSequence(seqBuf));
	    }
        }catch (Exception e){
                if (e!=null) System.out.println(e.getMessage());
                e.printStackTrace();
                return null;
        }
  }
}
