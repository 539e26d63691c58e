package Sight.io.GUI.fileControl;

import Sight.util.Platform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A control for selecting a file: a caption, a text field holding the
 * pathname and a button that opens a file chooser. An extension filter
 * can be set to restrict the files offered.
 */
public class JFile extends JPanel {

  JLabel Label = new JLabel();
  JTextField jFile = new JTextField();
  JButton Browse = new JButton();

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  private String text;

	/**
	 * Construct the panel
	 */
	public JFile() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Component initialization
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception {
		Label.setText("Label");
		Browse.setMargin(new Insets(2, 2, 2, 2));
		Browse.setText("...");
		Browse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Browse_actionPerformed(e);
			}
		});
		this.setLayout(gridBagLayout1);

		this.add(Label,
				 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
										, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL,
										new Insets(0, 5, 0, 8), 0, 0));

		this.add(jFile,
				 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
										, GridBagConstraints.CENTER,
										GridBagConstraints.HORIZONTAL,
										new Insets(0, 0, 0, 0), 0, 0));

		this.add(Browse,
				 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
										, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL,
										new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * With no pathname typed, the chooser opens in the platform log folder.
	 */
	void Browse_actionPerformed(ActionEvent e) {
		String startPath = getFileName();

		if (startPath.length() == 0)
			startPath = Platform.getLogFolder();

		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(startPath);

		// The filter string is both the accepted suffix and the description shown in the chooser.
		if (getFilterString().length() > 0)
			chooser.setFileFilter(new typeFilter(getFilterString(),getFilterString()));

		chooser.setFileSelectionMode(getSelectionMode());
		int returnVal = chooser.showOpenDialog(null);

		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;

		String readFile = chooser.getSelectedFile().getAbsolutePath();

		File file=new File(readFile);

		// Unless new files are allowed, a nonexistent choice is rejected with a message and the
		// field is left unchanged.
		if (!allowNew && !file.exists()) {
			JOptionPane.showMessageDialog(null,file.getAbsolutePath()+" not found.");
			return;
		}

		// A new folder picked where only folders are chosen is made at once.
		if (!file.exists() && getSelectionMode() == JFileChooser.DIRECTORIES_ONLY)
			file.mkdirs();
		setFileName(file.getAbsolutePath());
	}

	/**
	 * reveals the file chooser dialog to select a file.
	 */
	public void choose() {
		// Passes a null event; the handler does not use it.
		Browse_actionPerformed(null);
	}

	/**
	 * Sets the selected pathname. If the file exists its absolute path is shown,
	 * otherwise the given text is placed in the text component anyway.
	 * The action listeners are then notified.
	 * @param newFile java.lang.String
	 */
	public void setFileName(String newFile) {
		// A null name leaves the field untouched and notifies no one.
		if (newFile==null)
			return;
		File f=new File(newFile);
		if (f.exists())
			jFile.setText(f.getAbsolutePath());
		else
			jFile.setText(newFile);
		// Listeners receive a null event, both on typed-in calls and after a chooser pick.
		fireActionPerformed(null);
	}

	/**
	 * False by default: the file picked in the chooser must already exist.
	 */
	private boolean allowNew=false;

	/**
	 * Wraps the field text as typed, so an empty field gives a File with an empty path.
	 */
	public File getFile() {
		return new File(jFile.getText());
	}

	public String getFileName() {
		return jFile.getText();
	}

	/**
	 * The caption that accompanies the chooser.
	 * @param newText java.lang.String
	 */
	public void setText(String newText) {
		Label.setText(newText);
	}

	public String getText() {
		return Label.getText();
	}

	/**
	 * Enables all parts of the control.
	 * @param newEnabled boolean
	 */
	public void setEnabled(boolean newEnabled) {
		super.setEnabled(newEnabled);
		jFile.setEnabled(newEnabled);
		Label.setEnabled(newEnabled);
		Browse.setEnabled(newEnabled);
	}

	public boolean isEnabled() {
		return super.isEnabled();
	}
	private int selectionMode=JFileChooser.FILES_AND_DIRECTORIES;

	public void setSelectionMode(int newSelectionMode) {
		selectionMode = newSelectionMode;
	}

	public int getSelectionMode() {
		return selectionMode;
	}
	private String filterString="";

	public void setFilterString(String newFilterString) {
		filterString = newFilterString;
	}

	public String getFilterString() {
		return filterString;
	}

	/**
	 * Copy-on-write list: add and remove replace the Vector instead of changing it, so firing can
	 * walk a snapshot without locking.
	 */
	private transient Vector actionListeners;

	public synchronized void removeActionListener(
		ActionListener l) {
		if (actionListeners != null && actionListeners.contains(l)) {
			Vector v = (Vector) actionListeners.clone();
			v.removeElement(l);
			actionListeners = v;
		}
	}

	public synchronized void addActionListener(
		ActionListener l) {
		Vector v =
			actionListeners == null ? new Vector(2) : (Vector) actionListeners
			.clone();
		// Duplicates are ignored; a listener is registered at most once.
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}

	/**
	 * Raises the events to notify the actionListener(s). This fires whenever the file name is set.
	 * @param e ActionEvent
	 */
	protected void fireActionPerformed(ActionEvent e) {
		if (actionListeners != null) {
			// Takes the current snapshot; listeners added or removed during the loop do not change
			// this round.
			Vector listeners = actionListeners;
			int count = listeners.size();

			for (int i = 0; i < count; i++) {
				((ActionListener) listeners.elementAt(i)).
					actionPerformed(e);
			}
		}
	}

	/**
	 * Means the file selected is allowed not to exist.
	 * @param allowNew boolean
	 */
	public void setAllowNew(boolean allowNew) {
		this.allowNew = allowNew;
	}

	public boolean isAllowNew() {
		return allowNew;
	}
}
