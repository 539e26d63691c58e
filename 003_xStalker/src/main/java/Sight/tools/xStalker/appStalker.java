/*
 * Starts the landmark tool: main applies the font setup and the system look and feel, builds the
 * frame and centres it on screen. It then reads a fixed local HTML file and passes its text to the
 * frame as the first sample, together with a base URL.
 */
package Sight.tools.xStalker;

import Sight.Agents.util.Pind;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.UIManager;

public class appStalker {
  /**
   * With packFrame false the frame keeps the size set in its own initialisation and is only
   * validated.
   */
  boolean packFrame = false;
  frmStalker frame;

  //Construct the application
  public appStalker() {
    frame = new frmStalker();
    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info, e.g. from their layout
    if (packFrame) {
      frame.pack();
    }
    else {
      frame.validate();
    }
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    // Clamping keeps the centring offsets from going negative; a 690x470 frame on a 1024x768
    // screen is placed at (167,149).
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    frame.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }

  public static void main(String[] args) {
    // A failure in font or look-and-feel setup is only printed, and the application still starts.
    try
    {Pind.EliminateFontDifferences();
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
  }
    catch(Exception e)
     {
      e.printStackTrace();
     }
    appStalker app=new appStalker();
    try
     {File f=new File("E:\\JBuilder\\Sight_200\\E_pcr.htm");
      BufferedReader reader=new BufferedReader(new FileReader(f));
      // The file length only sets the initial capacity. readLine drops line terminators, so each
      // line gets a single '\n', and landmark offsets then refer to this normalised text.
      StringBuffer b=new StringBuffer((int)f.length());
      String s;
      while((s=reader.readLine())!=null)
        {
         b.append(s);
         b.append('\n');
        }

       // The text becomes a new sample tab in the frame.
       app.frame.addSample(b.toString(),"http://listings.example/");
      }catch(Exception exc){if(exc!=null)System.out.println(exc.getMessage());exc.printStackTrace();}
  }
}
