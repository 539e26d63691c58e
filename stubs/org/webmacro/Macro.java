// Stand-in for WebMacro's org.webmacro.Macro (not served): something that writes itself merged
// with a context.
package org.webmacro;

public interface Macro {

    void write(FastWriter out, Context context);
}
