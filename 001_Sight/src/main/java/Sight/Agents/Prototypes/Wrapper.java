package Sight.Agents.Prototypes;

import Sight.Structures.AMap;

/**
 * An agent wrapping local code: go() builds the result directly, no server is asked.
 */
public abstract class Wrapper extends sightGeneratedAgent {

    /**
     * The result is built directly, and the base go that posts a form is replaced.
     */
    public abstract Object go(Object request) throws Exception;

    /** not used by wrappers */
    protected AMap getFormParameters(Object request) {
        throw new UnsupportedOperationException("Not used by wrappers.");
    }

    public Class getRecordClass() {
        // Plain Sight.Record, because no rows are parsed into a subclass.
        return Sight.Record.class;
    }

    /** not used by wrappers */
    public Sight.Result resultFromString(String response) throws Exception {
        throw new UnsupportedOperationException("Not used by wrappers.");
    }
}
