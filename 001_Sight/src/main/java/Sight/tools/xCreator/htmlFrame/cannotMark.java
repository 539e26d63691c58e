package Sight.tools.xCreator.htmlFrame;

/**
 * Thrown when the selection in a stalkerFrame cannot be turned into a mark.
 */
public class cannotMark extends Exception {
  /**
   * Also carries the text of any exception met while mapping the selection.
   */
  public cannotMark(String msg) {
    super(msg);
  }
}
