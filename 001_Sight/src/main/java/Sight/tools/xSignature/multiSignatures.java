package Sight.tools.xSignature;

import Sight.tools.xCreator.Signatures.Location;
import Sight.tools.xCreator.Signatures.TextFragmentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each record field is cut between its own Signature. The signatures are searched in turn through
 * the approached region; a record is complete when all matched, and the scan stops at the first miss.
 */
public class multiSignatures extends Sight.tools.xPlain.multiSignatures {
  public Signature[] signatures;

  public String[][] getIds(String html) throws Exception {
    return getIds(html, null);
  }

  /**
   * As getIds(html); each item found is also told to l (if not null) with the region start as offset.
   */
  public String[][] getIds(String html, TextFragmentListener l) throws Exception {
    int[] b;
    try {
      b = bounds(html);
    } catch (ReturnEmptyResultException e) {
      // An empty result gives one empty column per signature.
      return new String[signatures.length][0];
    } catch (ReturnErrorException e) {
      return null;
    }
    // The search runs in the region only; b[0] goes to the listener so it can map item positions
    // back into html.
    String region = html.substring(b[0], b[1]);
    List rows = new ArrayList();
    int pos = 0;
    records:
    while (true) {
      String[] row = new String[signatures.length];
      int from = pos;
      for (int i = 0; i < signatures.length; i++) {
        Location loc = signatures[i].find(region, pos);
        // A miss in any field drops the partial record and ends the scan; the records completed
        // before it are kept.
        if (loc == null) break records;
        row[i] = loc.getItem();
        // The next search starts at the right signature, which may also be the next left one.
        pos = loc.getItemEnd();
        if (l != null) l.item(i, loc, b[0]);
      }
      rows.add(row);
      if (pos == from) break; // empty signatures would find the same record forever
    }
    return columns(rows, signatures.length);
  }
}
