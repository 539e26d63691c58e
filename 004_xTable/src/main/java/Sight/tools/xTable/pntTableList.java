package Sight.tools.xTable;

import Sight.util.htmlScan;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * One pntTable tab per table of the page and per table nested in it, named by its path as
 * tableBasedAgent.table_position reads it: "2" is the second table, "2.1" the first table in it.
 */
public class pntTableList
    extends JPanel
{
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  htmlScan scan = new htmlScan();
  /**
   * Counts the top-level tables added since clear and numbers the tab names.
   */
  int tables = 0;

  public pntTableList()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    this.add(jTabs, BorderLayout.CENTER);
  }

  public void clear()
  {
    jTabs.removeAll();
    // Resetting the counter makes the next page's tables start again at "1".
    tables = 0;
  }

  /**
   * Adds the next table of the page (its inner html) and the tables nested in it.
   */
  public void addTable(String table, String base)
  {
    // The counter is raised before naming, so the first table is "1".
    tables++;
    Iterator iter = scan.splitToNestedTables(table).entrySet().iterator();
    while (iter.hasNext())
    {
      Map.Entry e = (Map.Entry) iter.next();
      pntTable t = new pntTable();
      t.setTable(e.getValue().toString(), base);
      // The key is the nested path after the table number. For the second table, "" and ".1" give
      // the tabs "2" and "2.1".
      t.setTableName(tables + e.getKey().toString());
      jTabs.add(t, t.getTableName());
    }
  }
}
