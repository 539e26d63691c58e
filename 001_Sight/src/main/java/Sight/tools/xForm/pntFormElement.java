package Sight.tools.xForm;

import Sight.dds.TypeManager;
import Sight.dds.dField;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Base widget for a single form field. The id is the text of jName, which is read-only unless
 * setNameEditable enables it.
 */
public abstract class pntFormElement extends JPanel {
	
	
	/**
	 * Sets the name (id) of this element.
	 * 
	 * @param newPName Name to set.
	 */
	public void setId(String newPName) {
		jName.setText(newPName);
	}
	
	/**
	 * Retrieves the name (id) of this element.
	 * 
	 * @return The trimmed name.
	 */
	public String getId() {
		// Surrounding spaces are trimmed from the id, so lookups by id ignore them.
		return jName.getText().trim();
	}
	
	/**
	 * Sets value of the field.
	 * 
	 * @param value Value to set for field. 
	 */
	public abstract void setValue(String value);
	
	/**
	 * Gets value of the field.
	 * 
	 * @return The value that is currently in the field.
	 */
	public abstract String getValue();
	
	/**
	 * Sets entry name and value.
	 * 
	 * @param name Name of the entry to set. 
	 * @param value Value of the entry to set.
	 */
	public void setEntry(String name, String value) {
	}
	
	/**
	 * Sets the label of the field.
	 * 
	 * @param newLabel Label to set. 
	 */
	public void setLabel(String newLabel) {	
	}
	
	/**
	 * Identification, whether object is parameter.
	 * 
	 * @return <code>true</code> if object is parameter, or <code>false</code> otherwise.
	 */
	public boolean isParameter() {
		return false;	
	}
	
	/**
	 * Identification whether this is a mandatory parameter.
	 * 
	 * @return <code>true</code> if it is mandatory parameter, or <code>false</code> otherwise.
	 */
	public boolean isMandatory() {
		return false;
	}
	
	/**
	 * Marks whether this element is a parameter.
	 * 
	 * @param n <code>true</code> to mark the element as a parameter.
	 */
	public void setParameter(boolean n) {
	}
	
	/**
	 * Handles toggling of the parameter check box.
	 * 
	 * @param e Action event.
	 */
	void jIsParameter_actionPerformed(ActionEvent e) {
	}
	
	/**
	 * Identification whether to include field in the report.
	 * 
	 * @return <code>true</code> if the field is included in the report.
	 */
	public boolean isIncluded() {
		return true;
	}
	
	/**
	 * Identification to include field in the report.
	 * 
	 * @param n <code>true</code> if the field is included in the report.
	 */
	public void setIncluded(boolean n) {
	}
	
	public final JTextArea jComment = new JTextArea();
	public final JTextArea jName = new JTextArea();
	public final JComboBox jType = new JComboBox();
	public final JCheckBox jIsParameter = new JCheckBox("para");
	
	/**
	 * Element of the form.
	 */
	public pntFormElement() {
		jName.setEditable(false);
	}
	
	/**
	 * Shows or hides the comment field.
	 * 
	 * @param c Permission to be able to see the comment. 
	 */
	public void enableFields(boolean c) {
		jComment.setVisible(c);
	}

	/**
	 * Returns field of the control with the field description. 
	 * 
	 * @return Field of the control.
	 */
	public dField getDataDefinition() {
		dField field = new dField();
		field.comment = jComment.getText();
		field.name = jName.getText();
		// With nothing selected the first type is used. The index assumes the combo's first items
		// match TypeManager.getTypes() in order; a user-defined type added later has no row there
		// and its typed name is the data type.
		int idx = jType.getSelectedIndex();
		if (idx < 0)
			idx = 0;
		String[][] types = TypeManager.getTypes();
		field.dataType = idx < types.length ? types[idx][1] : (String) jType.getSelectedItem();
		return field;
	}
	
	/**
	 * New type defining.
	 * 
	 * @param e New type definition.
	 */
	void bDefineType_actionPerformed(ActionEvent e) {
		String nt = JOptionPane.showInputDialog(this,
				"Enter the name of your type", "Special field type",
				JOptionPane.INFORMATION_MESSAGE);
		if (nt != null) {
			jType.addItem(nt);
			jType.setSelectedItem(nt);
		}
	}
	
	/**
	 * Forms the type section.
	 */
	public void fillTypeSection() {
		// Called with a null event before the combo is filled.
		jIsParameter_actionPerformed(null);
		String[][] types = TypeManager.getTypes();
		for (int i = 0; i < types.length; i++) {
			// Column 0 holds the display name; getDataDefinition reads column 1 as the data type.
			jType.addItem(types[i][0]);
		}
	}
	
	/**
	 * Modification of the name.
	 * 
	 * @param labelEditable Can change name (if <code>true</code>).
	 *  
	 */
	public void setNameEditable(boolean labelEditable) {
		jName.setEditable(labelEditable);
	}
	
	/**
	 * Ability to change the name.
	 * 
	 * @return <code>true</code> is name is editable.
	 */
	public boolean isNameEditable() {
		return jName.isEditable();
	}
}
