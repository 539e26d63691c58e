package Sight.Structures;

import Sight.core.sAgent;

/**
 * Opens the agent's input stream itself instead of the usual HTTP or command line connection.
 */
public interface Connector {

    /**
     * The Reader returned takes the place of the agent's usual input.
     */
    java.io.Reader openStream(AMap parameters, sAgent agent) throws Exception;
}
