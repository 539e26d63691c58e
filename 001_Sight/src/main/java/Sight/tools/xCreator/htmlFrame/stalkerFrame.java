package Sight.tools.xCreator.htmlFrame;

import java.awt.Color;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.html.HTMLDocument;

/**
 * Shows a html page and lets the user mark parts of the rendered text. Each mark is reported as
 * a Text holding the positions of the marked part in the html source.
 */
public class stalkerFrame extends JEditorPane {
  /** The html source last set. */
  public String html;
  /** The marks (Text), in the order they were made. */
  public List selections = new ArrayList();
  boolean marking;
  String base;
  Map highlights = new HashMap();
  /** The html labelled by ultiMapper and rendered, one text per digit of a source position. */
  String[] maps;

  public stalkerFrame() {
    this(false, false);
  }

  /**
   * @param marking whether mark may be used
   * @param keepSelection whether the selection stays painted while another component (a mark
   * button) has the focus
   */
  public stalkerFrame(boolean marking, boolean keepSelection) {
    this.marking = marking;
    setContentType("text/html");
    setEditable(false);
    // DefaultCaret hides the selection when focus leaves. Forcing it visible keeps the selection
    // painted while a mark button is pressed.
    if (keepSelection) setCaret(new DefaultCaret() {
      public void setSelectionVisible(boolean v) {
        super.setSelectionVisible(true);
      }
    });
  }

  /**
   * Relative links of the pages set later resolve against base; a null or malformed base is
   * ignored.
   */
  public void setDefaultBase(String base) {
    this.base = base;
    setBase((HTMLDocument)getDocument());
  }

  void setBase(HTMLDocument d) {
    try {
      // A null or malformed base throws here and is ignored, which leaves the document's base
      // unchanged.
      d.setBase(new URL(base));
    } catch (Exception exc) {}
  }

  /**
   * Each page goes into a new document, built the same way as the labelled copies that map the
   * view to the source. The marks of the previous page are dropped.
   */
  public void setText(String t) {
    // Marks are cleared before the document is replaced, because their highlights belong to the
    // old view.
    clearAll();
    html = t;
    // The maps describe the old html and are rebuilt on the next sourcePos call.
    maps = null;
    setDocument(newDocument());
    super.setText(t);
  }

  HTMLDocument newDocument() {
    HTMLDocument d = (HTMLDocument)getEditorKit().createDefaultDocument();
    // A charset meta tag would otherwise interrupt reading with ChangedCharSetException. The text
    // is already decoded.
    d.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    setBase(d);
    return d;
  }

  /**
   * The html source position of the character shown at view position p, or -1 for a character
   * that is not part of the page text (white space, entities, list bullets...).
   */
  int sourcePos(int p) throws cannotMark {
    try {
      if (maps == null) {
        ultiMapper u = new ultiMapper();
        // One labelled copy is made per digit, and always at least one. maps[0] holds the least
        // significant digit.
        String[] m = new String[Math.max(1, u.requiredDigits(html))];
        for (int i = 0; i < m.length; i++) {
          HTMLDocument d = newDocument();
          // Built like the shown document, so the same view position p refers to the same
          // character in every copy.
          getEditorKit().read(new StringReader(u.labelIt(html, i)), d, 0);
          m[i] = d.getText(0, d.getLength());
        }
        maps = m;
      }
      int r = 0;
      for (int i = maps.length - 1; i >= 0; i--) {
        // Digits are read from the most significant copy down. For example, 3 in maps[1] and 5 in
        // maps[0] give 3 * Radix + 5.
        int d = p < maps[i].length() ? Character.digit(maps[i].charAt(p), ultiMapper.Radix) : -1;
        // A position with no digit in some copy is not page text.
        if (d < 0) return -1;
        r = r * ultiMapper.Radix + d;
      }
      // The decoded position is checked against the character shown. A position out of range or a
      // mismatch gives -1 rather than a wrong position.
      if (r >= html.length() || html.charAt(r) != getDocument().getText(p, 1).charAt(0)) return -1;
      return r;
    } catch (Exception exc) {
      throw new cannotMark(exc.toString());
    }
  }

  /**
   * Marks the selected part of the page: highlights it with bg and adds a Text to selections.
   */
  public Text mark(String how, Color fg, Color bg) throws cannotMark {
    int s = getSelectionStart(), e = getSelectionEnd();
    if (!marking || html == null || s >= e) throw new cannotMark("Nothing selected to mark.");
    int from = -1, to = -1;
    // Unmapped characters are trimmed from both ends: from is the first mapped source position and
    // to the last.
    for (int p = s; p < e && from < 0; p++) from = sourcePos(p);
    for (int p = e - 1; p >= s && to < 0; p--) to = sourcePos(p);
    // Both scans cover the same range, so a found from means to was found too.
    if (from < 0) throw new cannotMark("The selection holds no text of the page.");
    Text t = new Text();
    t.from = from;
    // to + 1 makes the end exclusive.
    t.to = to + 1;
    t.how = how;
    t.asp = e;
    try {
      // The tag is kept per Text, so removeMark takes off exactly this highlight.
      highlights.put(t, getHighlighter().addHighlight(s, e, new DefaultHighlighter.DefaultHighlightPainter(bg)));
    } catch (BadLocationException exc) {
      throw new cannotMark(exc.getMessage());
    }
    selections.add(t);
    return t;
  }

  public void removeMark(Text t) {
    selections.remove(t);
    Object h = highlights.remove(t);
    if (h != null) getHighlighter().removeHighlight(h);
  }

  /**
   * Each undo removes one mark, so the loop ends.
   */
  public void clearAll() {
    while (!selections.isEmpty()) undo();
  }

  /** Drops the last mark. */
  public void undo() {
    if (!selections.isEmpty()) removeMark((Text)selections.get(selections.size() - 1));
  }
}
