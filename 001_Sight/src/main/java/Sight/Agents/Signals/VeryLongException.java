package Sight.Agents.Signals;

import Sight.Agents.util.FatalAgentException;

/**
 * Thrown when a response exceeds the size limit: the transfer is aborted at once.
 */
public class VeryLongException extends FatalAgentException {

    public VeryLongException() {
        // It is a FatalAgentException, so handlers of fatal errors catch it too.
        super("Response too long, transfer aborted.");
    }
}
