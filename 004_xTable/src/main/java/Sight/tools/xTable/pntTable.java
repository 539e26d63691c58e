/*
 * Panel for one found table. It keeps the table's inner markup and shows it both as a rendered
 * preview and as plain HTML. getParsedTable parses the stored markup with htmlScan on each call,
 * and the name is set separately by whoever adds the table.
 */
package Sight.tools.xTable;

import Sight.Structures.Strings;
import Sight.tools.xCreator.htmlFrame.stalkerFrame;
import Sight.util.htmlScan;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import tallaNix.msEditorPanel;

public class pntTable
    extends JPanel
{
  BorderLayout borderLayout1 = new BorderLayout();

  public pntTable()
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
    spEditorPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jPlainHTML.setMarkControlsVisible(false);
    this.add(jTabs, BorderLayout.CENTER);
    jTabs.add(spEditorPane, "Browser preview");
    spEditorPane.getViewport().add(jEditorPane, null);
    jTabs.add(jPlainHTML, "Plain html");
  }

  private static String skipStart = "<table";
  private String table;
  JTabbedPane jTabs = new JTabbedPane();
  JScrollPane spEditorPane = new JScrollPane();
  stalkerFrame jEditorPane = new stalkerFrame();
  msEditorPanel jPlainHTML = new msEditorPanel();
  private String tableName;
  htmlScan scan = new htmlScan();

  public Strings[] getParsedTable()
  {
    // The markup is parsed again on every call into one Strings per row; nothing is cached.
    return scan.getTableData(table);
  }

  /**
   * tableHtml holds only the table's inner markup; the preview wraps it in a bordered table so base
   * can resolve relative links.
   */
  public void setTable(String tableHtml,String base)
  {
    table = tableHtml;
    jEditorPane.setDefaultBase(base);
    jEditorPane.setText("<html><head></head><body><table border=\"1\">" + tableHtml +
                        "</table></body>");
    jPlainHTML.setText(tableHtml);
  }

  public String getTable()
  {
    return table;
  }

  public void setTableName(String newTableName)
  {
    tableName = newTableName;
  }

  public String getTableName()
  {
    return tableName;
  }

}
