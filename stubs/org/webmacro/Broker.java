// Stand-in for WebMacro's org.webmacro.Broker (not served): holds the Apache Velocity engine that
// loads the templates from the class path.
package org.webmacro;

import org.apache.velocity.app.VelocityEngine;

public class Broker {

    VelocityEngine engine = new VelocityEngine();

    public Broker() {
        engine.setProperty("resource.loaders", "class");
        engine.setProperty("resource.loader.class.class",
            "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        // templates read public fields (e.g. $f.name) as WebMacro did
        engine.setProperty("introspector.uberspect.class",
            "org.apache.velocity.util.introspection.UberspectImpl,org.apache.velocity.util.introspection.UberspectPublicFields");
        engine.init();
    }
}
