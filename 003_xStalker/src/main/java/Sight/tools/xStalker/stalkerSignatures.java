package Sight.tools.xStalker;

import Sight.tools.xCreator.Signatures.Location;
import Sight.tools.xCreator.Signatures.TextFragmentListener;
import Sight.tools.xSignature.multiSignatures;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Landmark signatures: groups finds each record in the approached region, then signatures[i]
 * finds field i inside the record. With no field signatures the record itself is field 0.
 */
public class stalkerSignatures extends multiSignatures {
  public Signature groups;

  public void dump(PrintWriter w) {
    w.println("Records: " + groups.toJava());
    for (int i = 0; signatures != null && i < signatures.length; i++)
      w.println("Field " + (i + 1) + ": " + signatures[i].toJava());
    w.flush();
  }

  /**
   * Returns [field][record]; a field not found in its record is null. Each item found is also told
   * to l (if not null), with the start of its record as offset.
   */
  public String[][] getIds(String html, TextFragmentListener l) throws Exception {
    // One field when there are no field signatures: the record itself.
    int n = signatures == null ? 1 : signatures.length;
    int[] b;
    try {
      b = bounds(html);
    } catch (ReturnEmptyResultException e) {
      // An empty result still has its n fields, each with no records; an error gives null.
      return new String[n][0];
    } catch (ReturnErrorException e) {
      return null;
    }
    String region = html.substring(b[0], b[1]);
    List rows = new ArrayList();
    Location g;
    // pos grows by at least 1, so a match with no length cannot repeat for ever.
    for (int pos = 0; (g = groups.find(region, pos)) != null; pos = Math.max(g.getItemEnd(), pos + 1)) {
      String[] row = new String[n];
      for (int i = 0; i < n; i++) {
        // Each field is searched from the start of its record, not of the region.
        Location f = signatures == null ? g : signatures[i].find(g.getItem(), 0);
        if (f == null) continue;
        row[i] = f.getItem();
        // Field positions are relative to the record, so the offset adds the record's start to the
        // region's; the record itself is relative to the region.
        if (l != null) l.item(i, f, signatures == null ? b[0] : b[0] + g.getItemStart());
      }
      rows.add(row);
    }
    // Turns the [record][field] rows into [field][record].
    return columns(rows, n);
  }
}
