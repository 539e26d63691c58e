package Sight.core;

import java.io.IOException;
import java.io.Reader;

/**
*<p> not_reader is a reader that throws Exeption for any request
*/

class not_reader extends Reader {

     /**
      * Unchecked UnsupportedOperationException is thrown, not IOException, so callers catching
      * IOException will not see it.
      */
     public int read(char[] cbuf, int off, int len) throws IOException {
       throw new UnsupportedOperationException("You must not read anything from this stream");
     }

     public int read() throws IOException {
       throw new UnsupportedOperationException("You must not read anything from this stream");
     }

     /**
      * Closing is allowed and does nothing, so the reader can still be used in cleanup code.
      */
     public void close() throws IOException {

     }

}
