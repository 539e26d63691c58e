/*
 * A warning dialog with a wrapped message area and two buttons: Terminate ends the whole JVM with
 * status 17, while Run anyway disposes the dialog so the caller continues. jbInit lays out the
 * components, and setMessage replaces the placeholder text.
 */
package Sight.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class jvmCheckDialog extends JDialog
{
	JPanel panel1= new JPanel();
	BorderLayout borderLayout1= new BorderLayout();
	JTextArea jMessage= new JTextArea();
	JPanel jPanel1= new JPanel();
	JButton bStop= new JButton();
	JButton bRun= new JButton();

	/**
	 * Setup errors are printed rather than thrown, so the dialog is still returned.
	 */
	public jvmCheckDialog(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			jbInit();
			pack();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public jvmCheckDialog()
	{
		// No owner frame and not modal; jvmCheck.message makes it modal before showing it.
		this(null, "", false);
	}
	void jbInit() throws Exception
	{
		panel1.setLayout(borderLayout1);
		jMessage.setBackground(SystemColor.menu);
		jMessage.setFont(new Font("SansSerif", 0, 14));
		jMessage.setText("jTextArea1");
		jMessage.setLineWrap(true);
		jMessage.setWrapStyleWord(true);
		bStop.setText("Terminate  (recommended)");
		bStop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bStop_actionPerformed(e);
			}
		});
		bRun.setText("Run anyway");
		bRun.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bRun_actionPerformed(e);
			}
		});
		this.setTitle("Incompatible runtime environment");
		this.getContentPane().add(panel1);
		panel1.add(jMessage, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(bStop, null);
		jPanel1.add(bRun, null);
	}
	void bStop_actionPerformed(ActionEvent e)
	{
		System.exit(17);
	}
	void bRun_actionPerformed(ActionEvent e)
	{
		dispose();
	}

	public void setMessage(String message)
	{
		jMessage.setText(message);
	}
}
