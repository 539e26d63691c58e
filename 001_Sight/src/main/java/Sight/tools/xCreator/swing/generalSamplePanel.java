package Sight.tools.xCreator.swing;

import Sight.tools.xCreator.Sample;

import javax.swing.JPanel;

/**
 * Base of the panels that show one sample response of a generator.
 */
public abstract class generalSamplePanel extends JPanel {
  public abstract void setSample(Sample s);
  public abstract Sample getSample() throws Exception;

  /**
   * Turns ids[field][record], as getIds returns them, into rows[record][field] for an ItemTable.
   * Missing items become "", null gives no rows.
   */
  protected String[][] turn(String[][] ids) {
    // Null ids give no rows at all.
    if (ids == null) return new String[0][];
    int n = 0;
    for (int f = 0; f < ids.length; f++)
      if (ids[f] != null) n = Math.max(n, ids[f].length);
    String[][] rows = new String[n][ids.length];
    for (int r = 0; r < n; r++)
      for (int f = 0; f < ids.length; f++)
        rows[r][f] = ids[f] != null && r < ids[f].length ? ids[f][r] : "";
    return rows;
  }
}
