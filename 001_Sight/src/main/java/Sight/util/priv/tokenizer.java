package Sight.util.priv;

public class tokenizer {
  /**
   * Returns the first href of the line (quoted with " or ', or unquoted), cut after its last '/'
   * before the query, so "http://host/genome/sts/sts.cgi?uid=D4Z4" gives "sts.cgi?uid=D4Z4".
   * Null when the line has no href.
   */
  public static String getURL(String line) {
    int i = line.toLowerCase().indexOf("href=");
    if (i < 0) return null;
    i += 5;
    int e;
    if (i < line.length() && (line.charAt(i) == '"' || line.charAt(i) == '\'')) {
      // The closing quote must match the opening one; without it the value runs to the end of the
      // line.
      e = line.indexOf(line.charAt(i), ++i);
      if (e < 0) e = line.length();
    } else {
      e = i;
      while (e < line.length() && line.charAt(e) != '>' && !Character.isWhitespace(line.charAt(e))) e++;
    }
    String s = line.substring(i, e);
    int q = s.indexOf('?');
    // Only a '/' before any '?' counts, so slashes in the query stay. With no '/', the whole value
    // is returned.
    return s.substring(s.lastIndexOf('/', q < 0 ? s.length() : q) + 1);
  }
}
