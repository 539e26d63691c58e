// Stand-in for WebMacro's org.webmacro.Context (not served): the values of a merge, a Velocity
// context.
package org.webmacro;

import org.apache.velocity.VelocityContext;

public class Context extends VelocityContext {

    /**
     * The broker is dropped here; WebMacro's Context keeps it for getBroker.
     */
    public Context(Broker broker) {
    }
}
