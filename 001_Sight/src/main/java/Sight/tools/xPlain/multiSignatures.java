package Sight.tools.xPlain;

import Sight.tools.xCreator.Approacher;
import Sight.tools.xCreator.Extractors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a preformatted table: each non-blank line of the approached region is one record, split on
 * whitespace into at most Columns cells (the last cell keeps the rest of the line).
 */
public class multiSignatures extends Approacher implements Extractors, Serializable {
  public int Columns = 1;

  /**
   * Returns [column][record]; cells missing from short lines are null. An empty result gives empty
   * columns, an error page null.
   */
  public String[][] getIds(String source) throws Exception {
    try {
      source = approach(source);
    } catch (ReturnEmptyResultException e) {
      return new String[Columns][0];
    } catch (ReturnErrorException e) {
      return null;
    }
    List rows = new ArrayList();
    // CRLF, CR and LF line ends are all accepted.
    String[] lines = source.split("\r\n|\r|\n");
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i].trim();
      // The limit makes split stop after Columns-1 cuts, so "a  b c d" with Columns 2 gives "a"
      // and "b c d". Blank lines give no record.
      if (line.length() > 0) rows.add(line.split("\\s+", Columns));
    }
    return columns(rows, Columns);
  }

  /**
   * Turns a list of String[] records into [column][record].
   */
  protected static String[][] columns(List rows, int n) {
    String[][] r = new String[n][rows.size()];
    for (int j = 0; j < rows.size(); j++) {
      String[] row = (String[]) rows.get(j);
      // A short row leaves its remaining cells null.
      for (int i = 0; i < n && i < row.length; i++) r[i][j] = row[i];
    }
    return r;
  }
}
