/*
 * Modal dialog shown before the generated system is started. It displays the start command and the
 * .bat file and asks whether to close the code generator. Show blocks until a button calls dispose
 * and returns rts: 0 close, 1 keep, 2 cancel. getAutoTask then gives the optional task file.
 * Buttons and the checkbox reach this class through small listener classes.
 */
package Sight.tools.Team;

import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.fileControl.JFile;
import Sight.tools.xCreator.swing.pnLongString;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class frmPreRun extends JDialog
 {
  JTextArea jLabel1 = new JTextArea();
  pnLongString lsCommand = new pnLongString();
  JTextArea jTextArea1 = new JTextArea();
  pnLongString lsFile = new pnLongString();
  JTextArea jLabel2 = new JTextArea();
  JPanel jPanel1 = new JPanel();
  JButton bClose = new JButton();
  JButton bKeep = new JButton();
  JButton bCancel = new JButton();
  /**
   * Starts at 0, so a new dialog closed from its window frame returns the same value as Close; a
   * reused dialog keeps its last choice.
   */
  int rts=0;
  JFile jStartFile = new JFile();
  JCheckBox cbStartFile = new JCheckBox();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JLabel jLabel3 = new JLabel();

  public frmPreRun(){    try{
      jbInit();
      }catch(Exception e){
        e.printStackTrace();
        }
    }

  //Component initialization
  private void jbInit() throws Exception
   {
    jLabel1.setBackground(SystemColor.menu);
    jLabel1.setFont(new Font("Dialog", 0, 12));
    jLabel1.setText("Sight is about to start the following command:");
    jLabel1.setLineWrap(true);
    jLabel1.setWrapStyleWord(true);
    getContentPane().setLayout(verticalFlowLayout1);
    lsCommand.setToolTipText("Java command, required to start the team from console");
    lsCommand.setLabel(">");
    jTextArea1.setBackground(SystemColor.menu);
    jTextArea1.setFont(new Font("Dialog", 0, 12));
    jTextArea1.setText("This will work well under Window NT and 2000. However under some earlier versions of Windows95 you may need to start manually the following bath file:");
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    lsFile.setToolTipText("Executable .bat file, required to start the team under some versions of Windows 95/97/98");
    lsFile.setLabel("File");
    jLabel2.setBackground(SystemColor.menu);
    jLabel2.setFont(new Font("Dialog", 0, 14));
    jLabel2.setText("Code generator system is no longer needed. Close it?");
    jLabel2.setLineWrap(true);
    jLabel2.setWrapStyleWord(true);
    bClose.setToolTipText("Close code generators and start the created system.");
    bClose.setText("Close it (recommended)");
    bClose.addActionListener(new frmPreRunCloseListener(this));
    bKeep.setToolTipText("Start the created system, but also keep the currently running code generator application");
    bKeep.setText("Keep it");
    bKeep.addActionListener(new frmPreRunKeepListener(this));
    bCancel.setToolTipText("Do not start the created system, close this window and continue");
    bCancel.setText("Go back (cancel)");
    bCancel.addActionListener(new frmPreRunCancelListener(this));
    jStartFile.setText("Task");
    // Stays disabled until cbStartFile is ticked; cbStartFile_actionPerformed keeps the two in
    // step.
    jStartFile.setEnabled(false);
    cbStartFile.setText("Specify the task in the generated bath file:");
    cbStartFile.addActionListener(new frmPreRunStartFileListener(this));
    jLabel3.setFont(new Font("Dialog", 0, 10));
    jLabel3.setText("On some platforms, closing may not be supported");
    getContentPane().add(jLabel1, null);
    getContentPane().add(lsCommand, null);
    getContentPane().add(jTextArea1, null);
    getContentPane().add(lsFile, null);
    jPanel1.add(bClose, null);
    jPanel1.add(bCancel, null);
    jPanel1.add(bKeep, null);
    getContentPane().add(jLabel2, null);
    getContentPane().add(jLabel3, null);
    getContentPane().add(jPanel1, null);
    getContentPane().add(cbStartFile, null);
    getContentPane().add(jStartFile, null);
    ///NO "close program" BUTTON FOR LINUX
    if(System.getProperty("os.name","").toLowerCase().indexOf("linux")>=0)
                bClose.setEnabled(false);
    }

  /**
   * With f null a new dialog is built; passing an earlier dialog keeps its checkbox, task file and
   * rts. The size is fixed at 480x300, clamped to the screen and centred. Because setModal(true)
   * comes before show(), show() blocks until a button disposes the dialog, so rts already holds
   * the choice when it is read.
   */
  public static int Show(String file,String command,frmPreRun f)
   {
    if(f==null)f=new frmPreRun();
    f.lsCommand.setText(command);
    f.lsFile.setText(file);
    f.setSize(480,300);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = f.getSize();
    if (frameSize.height > screenSize.height)  {frameSize.height = screenSize.height;}
    if (frameSize.width > screenSize.width)    {frameSize.width = screenSize.width;}
    f.setLocation( (screenSize.width  - frameSize.width) / 2,
                   (screenSize.height - frameSize.height) / 2);
    f.setModal(true);
    f.show();

    return f.rts;
   }

  void bClose_actionPerformed(ActionEvent e) {
    rts=0;
    dispose();
    }

  void bKeep_actionPerformed(ActionEvent e) {
    rts=1;
    dispose();
    }

  void bCancel_actionPerformed(ActionEvent e) {
    rts=2;
    dispose();
    }

  void cbStartFile_actionPerformed(ActionEvent e) {
    jStartFile.setEnabled(cbStartFile.isSelected());
    }
  /**
   * Returns the chosen file only while the checkbox is ticked, and null otherwise, whatever
   * jStartFile holds.
   */
  public File getAutoTask()
   {
    if(cbStartFile.isSelected())
      return jStartFile.getFile();
    return null;
   }
 }
