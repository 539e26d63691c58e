package Sight.tools.xTable;

import Sight.Generators.formProvider;
import Sight.Structures.Strings;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Window around a pnTResultMaker, opened by frmTables for the chosen table.
 */
public class frmTResultMaker
    extends JFrame
{
  /**
   * Created with the frame and filled by launch.
   */
  pnTResultMaker pnMaker = new pnTResultMaker();

  public frmTResultMaker()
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
    // Closing disposes only this window and leaves the rest of the application running.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setTitle("Table - based robot");
    this.getContentPane().add(pnMaker, BorderLayout.CENTER);
  }

  /**
   * header is the table name, which the robot uses as its table position.
   */
  public static void launch(Strings[] table, String header, formProvider provider)
  {
    frmTResultMaker f = new frmTResultMaker();
    f.pnMaker.setFormProvider(provider);
    // Builds one column editor per table column and fills their samples from the rows.
    f.pnMaker.setTable(table, header);
    f.setSize(640, 480);
    f.setLocationRelativeTo(null);
    f.setVisible(true);
  }
}
