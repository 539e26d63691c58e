// Stand-in for WebMacro's org.webmacro.WM (not served): the entry point, handing the work to
// Apache Velocity.
package org.webmacro;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class WM {

    Broker broker = new Broker();

    public Broker getBroker() {
        return broker;
    }

    public Template getTemplate(String name) {
        return new Template(broker.engine.getTemplate(name, "UTF-8"));
    }

    public FastWriter getFastWriter(OutputStream out, String encoding) throws UnsupportedEncodingException {
        return new FastWriter(out, encoding);
    }
}
