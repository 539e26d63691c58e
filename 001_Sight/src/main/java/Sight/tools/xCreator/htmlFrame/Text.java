package Sight.tools.xCreator.htmlFrame;

/**
 * One mark in the rendered page: from/to are positions in the html source, asp is the view
 * position just after the mark.
 */
public class Text {
  /**
   * to is exclusive: it is one past the last marked source character.
   */
  public int from, to;
  public String how;
  public int asp;
}
