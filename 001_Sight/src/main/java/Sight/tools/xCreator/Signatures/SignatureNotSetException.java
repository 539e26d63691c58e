package Sight.tools.xCreator.Signatures;

/**
 * Checked exception that carries only a message, with no cause.
 */
public class SignatureNotSetException extends Exception {
  public SignatureNotSetException(String msg) {
    super(msg);
  }
}
