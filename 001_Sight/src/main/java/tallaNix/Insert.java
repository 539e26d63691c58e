package tallaNix;

/**
 * Modes of msTextArea.mark.
 */
public class Insert {
  /** Adds the mark and keeps the marks already there, also where they overlap. */
  public static final int NO_OVERRIDE = 0;
}
