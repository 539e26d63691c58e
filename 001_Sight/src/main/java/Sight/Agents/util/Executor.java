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
            final BufferedReader err=inerr;
            final String[] first=new String[1];
            // Stderr is read to its end by a thread of its own while stdout is read here, so a
            // process that fills its stderr pipe while stdout is still open is not blocked.
            Thread errReader=new Thread() {
              public void run() {
                try {
                  for (String e; (e=err.readLine())!=null; ) if (first[0]==null) first[0]=e;
                } catch (IOException exc) {}
              }
            };
            errReader.start();
            while ((l=in.readLine())!=null)
            {
            	output.append(l);
            	output.append('\n');
            }
            in.close();
            try { errReader.join(); } catch (InterruptedException exc) {}
            // Any single line on stderr counts as failure, even when stdout gave output; only that
            // first line is reported.
            if ((l=first[0])!=null)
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
         * Stderr is read and dropped.
         */
        public static InputStream execOpeningStream(String command)
				throws FatalAgentException
        {
        	Runtime r = Runtime.getRuntime();
        	    BufferedReader inerr;
        	    try{
        	    Process p = r.exec(command);
        	    
        	    BufferedInputStream in = new BufferedInputStream(p.getInputStream(),20000);
        	    
        	    inerr = new BufferedReader
        	        (new InputStreamReader(p.getErrorStream()));
        	    final BufferedReader err=inerr;
        	    // Closing stderr unread would end the process at its first line there (SIGPIPE), so
        	    // a thread of its own reads it to its end and drops it.
        	    new Thread() {
        	      public void run() {
        	        try { while (err.readLine()!=null); err.close(); } catch (IOException exc) {}
        	      }
        	    }.start();
        	    
        	    return in;
        	    }
        	    catch (Exception ioex) {
        	      System.out.println("Failed to execute "+command);
        	      ioex.printStackTrace(System.out);
        	      throw new FatalAgentException("Failed: "+command,ioex);
        	    }
        }
}
