package Sight.Agents;

import Sight.Agents.util.FatalAgentException;
import Sight.core.sAgent;

import java.io.Serializable;

/**
 * The concrete agent: every robot is an Agent.
 */
public class Agent extends sAgent implements Serializable {

    public Agent() {
    }

    /** reads the whole content of the url (a String or an AMap) */
    public String readToString(Object url) throws FatalAgentException {
        // Only the text of the response is kept and returned to the caller.
        return readContent(url).data;
    }
}
