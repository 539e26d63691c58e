package Sight.io.file;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Writes nested XML elements through the wrapped stream, one element per line, indented by depth.
 * Everything goes out through print/println of Strings. The constructor opens the root element
 * "output"; close() ends the elements still open, so the file stays well formed at shutdown.
 */
public class XMLStream extends OutputStream {
  PrintStream out;
  ArrayList open = new ArrayList();

  public XMLStream(PrintStream out) {
    this.out = out;
    out.println("<?xml version=\"1.0\" encoding=\"US-ASCII\"?>");
    // The root element stays open until close(), which ends it with any others still open.
    open("output");
  }
  public synchronized void open(String tag) {
    line("<" + name(tag) + ">");
    // Added after line(), so an opening tag is indented by its parent's depth, e.g. the root at 0
    // spaces and a child at 1.
    open.add(name(tag));
  }
  public synchronized void open(String tag, String attr, String value) {
    line("<" + name(tag) + " " + name(attr) + "=\"" + text(value) + "\">");
    open.add(name(tag));
  }
  public synchronized void close(String tag) {
    // Removed before line(), so a closing tag lines up with its opening tag; the tag argument is
    // not checked against the stack.
    if (open.size() > 0) open.remove(open.size() - 1);
    line("</" + name(tag) + ">");
  }
  /** An element holding the text value; null gives an empty element. */
  public synchronized void field(String name, String value) {
    if (value == null) line("<" + name(name) + "/>");
    else line("<" + name(name) + ">" + text(value) + "</" + name(name) + ">");
  }
  /** Raw markup, written as it is (characters above 127 escaped). */
  public synchronized void xml(String raw) {
    line(raw);
  }
  public synchronized void println() {
    out.println("");
  }
  public synchronized void write(int b) {
    out.print(String.valueOf((char) b));
  }
  public synchronized void flush() {
    out.flush();
  }
  public synchronized void close() {
    while (open.size() > 0) close((String) open.get(open.size() - 1));
    out.flush();
    out.close();
  }
  void line(String s) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < open.size(); i++) b.append(' ');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Numeric character references keep the output within the US-ASCII the header declares, e.g.
      // é becomes &#233;.
      if (c > 127) b.append("&#" + (int) c + ";");
      else b.append(c);
    }
    out.println(b.toString());
  }
  public static String text(String s) {
    if (s == null) return "";
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '&') b.append("&amp;");
      else if (c == '<') b.append("&lt;");
      else if (c == '>') b.append("&gt;");
      else if (c == '"') b.append("&quot;");
      else b.append(c);
    }
    return b.toString();
  }
  /** Characters not allowed in XML names become '_'. */
  static String name(String s) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Example: "1st field" becomes "_st_field"; digits, '-' and '.' are kept only after the
      // first character.
      if ((c < 128 && Character.isLetter(c)) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.')))
        b.append(c);
      else b.append('_');
    }
    return b.toString();
  }
}
