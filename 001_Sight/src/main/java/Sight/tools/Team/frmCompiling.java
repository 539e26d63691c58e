/*
 * Progress window for compiling one file, showing a caption, the file name and a progress bar. The
 * constructor packs it, fixes the width at 400, clamps to the screen and centres it. Code that
 * calls setProgress in a loop is stopped by the exception it throws once the user cancels or
 * closes the window.
 */
package Sight.tools.Team;

import Sight.io.GUI.Layouts.vertFlowLayout;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class frmCompiling extends JFrame {
  JLabel jLabel1 = new JLabel();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JLabel jFileFor = new JLabel();
  JProgressBar jProgress = new JProgressBar();

  public frmCompiling()
  {
      this("File name");
  }
  public frmCompiling(String fileFor)
  {
    try
    {
      jFileFor.setText(fileFor);
      jbInit();
      pack();
      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The width is always 400 and the height is whatever pack() chose; both are then clamped to
      // the screen size.
      Dimension frameSize = new Dimension(400,getSize().height);
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      setSize(frameSize);
      setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  public void setFileFor(String file)
  {
    jFileFor.setText(file);
  }
  public void setProgress(int pr) throws Exception
  {
    // Values wrap: 150 shows as 50, and 100 shows as 0.
    jProgress.setValue(pr%100);
    // Paints at once instead of waiting for a queued repaint, so the bar moves while the caller
    // keeps working.
    paint(getGraphics());
    // Stop is checked after the bar is updated, so the last value still shows before the
    // exception.
    if(Stop)throw new Exception("Stop by user");
  }
  //Component initialization
  private void jbInit() throws Exception  {
    jLabel1.setText("Running java/pizza compiler for");
    setTitle("Compiling");
    getContentPane().setLayout(verticalFlowLayout1);
    jProgress.setValue(5);
    getContentPane().add(jLabel1, null);
    getContentPane().add(jFileFor, null);
    getContentPane().add(jProgress, null);
  }
  /**
   * Set by Cancel_actionPerformed or by closing the window, and never reset, so every later
   * setProgress call throws.
   */
  boolean Stop=false;
  void Cancel_actionPerformed(ActionEvent e) 
  {
    Stop=true;
  }
protected void processWindowEvent(WindowEvent e)
{
    super.processWindowEvent(e);
    if(e.getID()==WindowEvent.WINDOW_CLOSING)
    	Stop = true;    
    }
}
