package Sight.tools.xCreator.swing;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table of items, one row per record and one column per field.
 */
public class ItemTable extends JScrollPane {
  JTable jTable = new JTable();

  public ItemTable() {
    getViewport().add(jTable, null);
  }

  /**
   * Shows rows[record][field]; short rows are padded with "", null shows an empty table.
   */
  public void setTable(String[][] rows) {
    if (rows == null) rows = new String[0][];
    int n = 0;
    for (int i = 0; i < rows.length; i++)
      if (rows[i] != null) n = Math.max(n, rows[i].length);
    String[] head = new String[n];
    for (int j = 0; j < n; j++) head[j] = "Field " + (j + 1);
    String[][] data = new String[rows.length][n];
    for (int i = 0; i < rows.length; i++)
      for (int j = 0; j < n; j++)
        data[i][j] = rows[i] != null && j < rows[i].length ? rows[i][j] : "";
    jTable.setModel(new DefaultTableModel(data, head));
  }
}
