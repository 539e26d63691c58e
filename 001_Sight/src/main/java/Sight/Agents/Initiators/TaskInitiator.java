package Sight.Agents.Initiators;

import Sight.Agents.Agent;

import java.io.Serializable;

/**
 * Root of a team: produces one task per next() call.
 */
public abstract class TaskInitiator extends Agent {

  /** One task */
  public static class Result implements Serializable {
    /** The initiator's Sight.Result */
    public Object result;
    /** Task key, the prefix of every cache key in the team run */
    public String key;

    /**
     * The key if it is set, otherwise the key of the result.
     */
    public String getKey() {
      // An explicit key is used first. Without one, a Sight.Result is keyed by its records and
      // anything else by String.valueOf, so a null result gives "null".
      if (key != null) return key;
      if (result instanceof Sight.Result) return ((Sight.Result) result).getKey();
      return String.valueOf(result);
    }
  }

  /** Prepares the input */
  public abstract void initialize(String[] args) throws Exception;

  /** The next task; JobDoneException means the normal end */
  public abstract Result next() throws JobDoneException;
}
