package Sight.Agents.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs external commands through Runtime.exec and turns IO failures into FatalAgentException.
 */
public class Executor {
        public static CharSequence exec(String command)
        						throws FatalAgentException
        {
          Runtime r = Runtime.getRuntime();
          StringBuffer output=null;
          BufferedReader in;
          BufferedReader inerr;
          output=new StringBuffer();

          try {
            Process p = r.exec(command);

            in = new BufferedReader
              (new InputStreamReader(p.getInputStream()));
            inerr = new BufferedReader
                (new InputStreamReader(p.getErrorStream()));

            String l;
            
            // Standard output is read to the end before stderr is looked at. A process that fills
            // its stderr pipe while stdout is still open can therefore block both sides.
            while ((l=in.readLine())!=null)
            {
            	output.append(l);
            	output.append('\n');
            }
            in.close();
            // Any single line on stderr counts as failure, even when stdout gave output; only that
            // first line is reported.
            if ((l=inerr.readLine())!=null)
            {
            	System.out.println(command+" ERROR! "+l);
            	throw new FatalAgentException(l);
            }
          }
          catch (IOException ioex) {
            System.out.println("Failed to execute "+command);
            ioex.printStackTrace(System.out);
            throw new FatalAgentException("Failed: "+command,ioex);
          }
          return output;
        }

        
        /**
         * Returns the process stdout buffered with 20000 bytes; the caller owns and must close it.
         * Stderr is closed at once and is never read.
         */
        public static InputStream execOpeningStream(String command)
				throws FatalAgentException
        {
        	Runtime r = Runtime.getRuntime();
        	    BufferedReader inerr;
        	    StringBuffer output=null;
                output=new StringBuffer();
        	    try{
        	    Process p = r.exec(command);
        	    
        	    BufferedInputStream in = new BufferedInputStream(p.getInputStream(),20000);
        	    
        	    inerr = new BufferedReader
        	        (new InputStreamReader(p.getErrorStream()));
        	    inerr.close();
        	    
        	    return in;
        	    }
        	    catch (Exception ioex) {
        	      System.out.println("Failed to execute "+command);
        	      ioex.printStackTrace(System.out);
        	      throw new FatalAgentException("Failed: "+command,ioex);
        	    }
        }
}
