// Stand-in for WebMacro's org.webmacro.FastWriter (not served): the writer a template is merged
// into.
package org.webmacro;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FastWriter extends OutputStreamWriter {

    public FastWriter(OutputStream out, String encoding) throws UnsupportedEncodingException {
        super(out, encoding);
    }
}
