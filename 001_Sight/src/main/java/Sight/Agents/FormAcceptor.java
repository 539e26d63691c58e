package Sight.Agents;

import Sight.Agents.Prototypes.sightGeneratedAgent;
import Sight.Structures.AMap;

import java.io.Serializable;

/**
 * Submits the form the user filled in the robot creator and returns the whole server response.
 */
public class FormAcceptor extends sightGeneratedAgent {

    public static class Result implements Serializable {
        public ServerResponse response;
    }

    public FormAcceptor() {
    }

    /** args: the AMap of Form.getArgs() */
    public Object go(Object args) throws Exception {
        Result r = new Result();
        // Skips resultFromString. The caller gets the raw response after any redirections have
        // been followed.
        r.response = readResponse(args);
        return r;
    }

    /**
     * The request already is the form map. Any other type fails the cast.
     */
    protected AMap getFormParameters(Object r) {
        return (AMap) r;
    }

    public Class getRecordClass() {
        return null;
    }

    public Sight.Result resultFromString(String response) throws Exception {
        throw new UnsupportedOperationException("FormAcceptor returns the response itself.");
    }
}
