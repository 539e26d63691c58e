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
   * Shows rows[record][field] as generalSamplePanel.turn gives them; null shows an empty table.
   */
  public void setTable(String[][] rows) {
    // Null gives no rows and no columns.
    if (rows == null) rows = new String[0][];
    // The column count comes from the first row; turn gives every row the same length.
    String[] head = new String[rows.length == 0 ? 0 : rows[0].length];
    for (int j = 0; j < head.length; j++) head[j] = "Field " + (j + 1);
    jTable.setModel(new DefaultTableModel(rows, head));
  }
}
