/*
 * Shows a feedback dialog in which the user writes a subject and message, then posts them through
 * the Bioinformatics agent on a background thread. jbInit lays out a GridBagLayout column: notice
 * area, subject, scrollable message, system information and the Send and Cancel buttons.
 * fillSystemInformation then prefills the subject and system lines from JVM properties. The static
 * onceSent flag is shared by every dialog, so after one successful post any dialog created later
 * opens with Send disabled and the message hidden. Show sizes each dialog, centres it and steps
 * the static cascadeOffset.
 */
package Sight.band.Forums;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import Sight.Agents.util.Pind;

public class bFrame extends JDialog 
{
  
  JLabel jLabel1 = new JLabel();
  JTextField jSubject = new JTextField();
  JLabel jLabel2 = new JLabel();
  JButton bSend = new JButton();
  JButton jCancel = new JButton();
  JLabel jLabel3 = new JLabel();
  JTextField jSystem = new JTextField();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  public bFrame()
  {
    try
    {
      jbInit();
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // Reads the static flag when the dialog is built, so a dialog created before a post keeps its
    // own button state.
    bSend.setEnabled(!onceSent);
    // Style 1 is Font.BOLD; the notice area further down uses 0, Font.PLAIN.
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel1.setText("Subject (required)");
    this.getContentPane().setLayout(gridBagLayout1);
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel2.setText("Message (required)");
    bSend.setText("Send");
    bSend.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bSend_actionPerformed(e);
      }
    });
    jCancel.setText("Cancel");
    jCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCancel_actionPerformed(e);
      }
    });
    jLabel3.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel3.setText("System information");
    // Overwritten by fillSystemInformation below.
    jSystem.setText("Sight 2.1.1");
    jInfo.setBackground(Color.yellow);
    jInfo.setFont(new java.awt.Font("Serif", 0, 14));
    jInfo.setText("Your E-mail will not be sent, and your IP will be discarded.\nThe message will be posted to http://bioinformatics.org/forums/thread.php?thread_id=873\nAll message information is now visible and editable.");
    jInfo.setLineWrap(true);
    jInfo.setRows(3);
    jInfo.setWrapStyleWord(true);
    this.getContentPane().add(jLabel1,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(jSubject,    new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(jLabel2,     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(jLabel3,     new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(jSystem,    new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(bSend,    new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(jCancel,    new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    this.getContentPane().add(jInfo, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
    // Weights of 2.0 in both directions give the message area all the extra space when the dialog
    // is resized.
    this.getContentPane().add(jScroll, new GridBagConstraints(0, 4, 4, 1, 2.0, 2.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jScroll.getViewport().add(jMessage,null);
    
    fillSystemInformation();
    if (onceSent)
    {
    		jInfo.setText("The message is already sent.");
    		jCancel.setText("Close");
    		jMessage.setVisible(false);
    }

  }
  
  static boolean onceSent = false;
  synchronized void bSend_actionPerformed(ActionEvent e)
  {
  	// A trimmed subject needs at least 5 characters, so "Hi" is rejected and "Hello" passes; the
  	// message needs at least 7.
  	if (jSubject.getText().trim().length()<=4)
  	{
    	jInfo.setText("The Subject is required.");
    	return;
  	}  

  	if (jMessage.getText().trim().length()<=6)
  	{
    	jInfo.setText("The Message is required.");
    	return;
  	}  

  	// Disabled before the thread starts, so a second click cannot begin a second post while this
  	// one runs.
  	bSend.setEnabled(false);  	
    
  	jInfo.setText("Sending the message...");

  	
  	
  	new Thread()
  	{
  	  public void run()
  	  {
   	    try
   	    {
   	    	Bioinformatics
   	    		b = new Bioinformatics();
   	    	Bioinformatics.Request
   	    	  r = b.getDefaultRequest();
   	    	// The message is followed by a newline and the system line, for example "Works
   	    	// fine\nSight 2.1.1, Linux:...".
   	    	r.Body = (""+jMessage.getText().trim()+"\n"+jSystem.getText());
   	    	r.Subject = jSubject.getText().trim();
   	    	
   	    	// keep the console quiet while posting
   	    	boolean was = Pind.ConsoleSuppressed;
   	    	Pind.ConsoleSuppressed = true;
   	    	try {
    	    	b.go(r);}
   	    	catch(Exception exc)
   	    	{
   	    		exc.printStackTrace();
   	    		// Rethrown after printing so the outer handler reports it; the finally block
   	    		// restores the console flag first.
   	    		throw exc;
   	    	}
   	    	finally
   	    	{
   	    		Pind.ConsoleSuppressed = was;
   	    	}

   	    	// Reached only when go returned, as its exception is passed on to the catch below; the
   	    	// static flag then disables Send in every later dialog.
   	    	onceSent = true;
   		  	jInfo.setText("The message has been sent.");
    		jCancel.setText("Close");
  	    }
  	    catch(Throwable exc)
  	    {
  	    	// getMessage may be null, which empties the text area. Send is enabled again, so the
  	    	// user can retry.
  	    	jInfo.setText(exc.getMessage());
  	    	bSend.setEnabled(true);
  	    }
  	  }
  	}.start();
  	
  	
  }


  static int cascadeOffset= 0;
  JTextArea jInfo = new JTextArea();
  JScrollPane jScroll = new JScrollPane();
  JTextArea jMessage = new JTextArea();
  public static void Show(JDialog frame)
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The preferred size is 400x640, each side clamped to the screen less 180. On a 1024x768
    // screen the height becomes 588 and the width stays 400, giving a location of (312, 90) plus
    // the offset.
    Dimension frameSize= new Dimension(400,640);


    if (frameSize.height > screenSize.height-180)
      frameSize.height = screenSize.height-180;
    if (frameSize.width > screenSize.width-180)
      frameSize.width = screenSize.width-180;
    frame.setSize(frameSize);
    
    // cascade each new dialog by 20 pixels
    frame.setLocation(
        cascadeOffset+(screenSize.width - frameSize.width) / 2,
        cascadeOffset+(screenSize.height - frameSize.height) / 2
    );

    frame.setVisible(true);
    // Never reset, so the offset keeps growing with every dialog shown.
    cascadeOffset += 20;
    
  }

  public void fillSystemInformation()
  {
  	// Concatenating with "" turns a missing property into the text "null" rather than failing.
  	String
  		sOS=(""+System.getProperty("os.name")),
  		sOSpatch=(""+System.getProperty("sun.os.patch.level")),
  		sJavaRelease=(""+System.getProperty("java.runtime.version")),
  		sUserCountry=(""+System.getProperty("user.country")),  		
  		sUserLanguage=(""+System.getProperty("user.language")),  		
  		sUser=(""+System.getProperty("user.name"))
  	 ;
  	// Prefills a subject such as "<user> from US", which already passes the 5-character check in
  	// bSend_actionPerformed.
  	jSubject.setText(""+sUser+" from "+sUserCountry);
  	jSystem.setText("Sight 2.1.1, "+sOS+":"+sOSpatch+", "+sJavaRelease+", "+sUserCountry+"("+sUserLanguage+")");
  }
  
  public static void main(String[] args)
  {
    try
    {
    	bFrame frame = new bFrame();
    	// Show replaces this size with its own clamped 400x640.
    	frame.setSize(400,400);
      Show(frame);
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
  }

  void jCancel_actionPerformed(ActionEvent e)
  {
  	// Only closes the dialog; a post already started keeps running on its thread.
  	dispose();
  }
}
