package Sight.Agents.Initiators;

/**
 * Normal end of a task: the initiator has no more tasks (end of file, or stopped by the user).
 */
public class JobDoneException extends Exception {
  public JobDoneException(String message) {
    // The message says why the tasks ended, e.g. end of file.
    super(message);
  }
}
