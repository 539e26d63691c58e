/*
 * Builds a Swing form row with a read-only name, an editable value and a Value checkbox whose
 * state decides whether the row counts as included. The constructor lays out the components in
 * jbInit, then sets the initial checked state and runs cbValue_actionPerformed so the incl flag,
 * the value field and the checkbox caption all agree with it. The para and incl checkboxes start
 * disabled. Their handlers show or hide the type-definition panel and turn the label red when the
 * row is excluded.
 */
package Sight.tools.xForm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class feCheckBox extends pntFormElement {

	JPanel pnSplit = new JPanel();
	JTextField jName = new JTextField();
	JTextField jValue = new JTextField();
	JLabel lLabel = new JLabel();
	JCheckBox jIsParameter = new JCheckBox();

	JPanel pnTypeDef = new JPanel();
	JButton bDefineType = new JButton();
	JLabel tpLabel = new JLabel();
	JPanel jPanel7 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JCheckBox jIncluded = new JCheckBox();
	GridLayout gridLayout1 = new GridLayout();
	JCheckBox cbValue = new JCheckBox();

	/**
	 * The handler is called with a null event, which works because none of the handlers here read
	 * their event. Without that call, an unchecked start would leave the caption as "Value" and
	 * jIncluded still selected from jbInit.
	 */
	public feCheckBox(boolean checked) {
		try {
			jbInit();
			cbValue.setSelected(checked);
			cbValue_actionPerformed(null);
		}
		catch(Exception ex) {
			// A failure during layout is only printed, so the row may be left partly built.
			ex.printStackTrace();
		}
	}
	void jbInit() throws Exception {
		this.setLayout(gridBagLayout2);
		lLabel.setText("Note");
		// Starts disabled; in this file only jIncluded_actionPerformed enables it again.
		jIsParameter.setEnabled(false);
		jIsParameter.setText("para");
		jIsParameter.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jIsParameter_actionPerformed(e);
				}
			});
		bDefineType.setMargin(new Insets(2, 4, 2, 4));
		bDefineType.setText("New...");
		bDefineType.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bDefineType_actionPerformed(e);
				}
			});
		tpLabel.setText("Type");
		pnTypeDef.setLayout(gridBagLayout1);
		jPanel7.setPreferredSize(new Dimension(390, 4));
		jPanel7.setBorder(BorderFactory.createRaisedBevelBorder());
		jPanel7.setBackground(new Color(125, 199, 52));
		jComment.setToolTipText("");
		jLabel1.setText("Comment");
		jIncluded.setEnabled(false);
		jIncluded.setSelected(true);
		jIncluded.setText("incl");
		jIncluded.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jIncluded_actionPerformed(e);
				}
			});
		// A default GridLayout makes one row with one equal-width column per component and ignores
		// the "left" and "right" strings, so jName, jValue and cbValue sit side by side in the
		// order they are added.
		pnSplit.setLayout(gridLayout1);
		cbValue.setBorder(null);
		cbValue.setText("Value");
		cbValue.setFont(new Font("Dialog", Font.BOLD, 12));
		cbValue.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cbValue_actionPerformed(e);
				}
			});
		jName.setEditable(false);
		jName.setText("name");
		jValue.setText("value");
		this.add(pnSplit,
			new GridBagConstraints(1,0, 1,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0,0,0,0), 0,0));
		pnSplit.add(jName, "left");
		pnSplit.add(jValue, "right");
		pnSplit.add(cbValue, null);
		this.add(lLabel,
			new GridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0,5,0,5), 0,0));
		this.add(pnTypeDef,
			new GridBagConstraints(0,1, 3,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0,0,0,0), 0,0));
		pnTypeDef.add(tpLabel,
			new GridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0,0,0,3), 0,10));
		pnTypeDef.add(jType,
			new GridBagConstraints(1,0, 1,1, 1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0), 0,0));
		pnTypeDef.add(bDefineType,
			new GridBagConstraints(2,0, 1,1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0,0,0,0), 0,0));
		pnTypeDef.add(jPanel7,
			new GridBagConstraints(0,1, 5,0, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5,0,5,0), 10,0));
		pnTypeDef.add(jComment,
			new GridBagConstraints(4,0, 0,1, 1.0,0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0), 110,0));
		pnTypeDef.add(jLabel1,
			new GridBagConstraints(3,0, 1,1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0,5,0,3), 0,0));
		this.add(jIsParameter,
			new GridBagConstraints(2,0, 1,1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0,0,0,0), 0,0));
		this.add(jIncluded,
			new GridBagConstraints(3,0, 1,1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0,0,0,0), 0,0));
		fillTypeSection();
	}

	public void setId(String newPName) {
		this.jName.setText(newPName);
	}

	/**
	 * The text is trimmed here but stored as given by setId, so an id set as " a " reads back as
	 * "a".
	 */
	public String getId() {
		return this.jName.getText().trim();
	}
	public void setValue(String n){
		this.jValue.setText(n);
	}
	public String getValue(){
		return this.jValue.getText().trim();
	}
	/**
	 * Unlike feInput, no divider is placed, because pnSplit here is a plain grid.
	 */
	public void setEntry(String name, String value){
		this.jName.setText(name);
		setValue(value);
	}

	public void setLabel(String newLabel) {
		this.lLabel.setText(newLabel);
	}

	public String getLabel() {
		return this.lLabel.getText();
	}

	public boolean isParameter() {
		return this.jIsParameter.isSelected();
	}

	public void setParameter(boolean n) {
		this.jIsParameter.setSelected(n);
	}

	/**
	 * Only toggles the type panel; field enabling and the label colour are left to
	 * jIncluded_actionPerformed.
	 */
	void jIsParameter_actionPerformed(ActionEvent e) {
		boolean is = jIsParameter.isSelected();
		pnTypeDef.setVisible(is);
	}

	public void setIncluded(boolean newIncluded) {
	}

	public boolean isIncluded() {
		return this.jIncluded.isSelected();
	}

	/**
	 * Clearing incl also clears para and hides the type panel, so an excluded row is never a
	 * parameter. Setting incl again enables para but leaves it unchecked.
	 */
	void jIncluded_actionPerformed(ActionEvent e) {
		boolean c = jIncluded.isSelected();
		this.enableFields(c);
		if (!c) {
			jIsParameter.setSelected(false);
			pnTypeDef.setVisible(false);
		}
		jIsParameter.setEnabled(c);
		jValue.setEnabled(c);
		jName.setEnabled(c);
		lLabel.setForeground(c?Color.black:Color.red);
	}

	/**
	 * setSelected fires no action event, so unchecking Value clears jIncluded and disables jValue
	 * without running jIncluded_actionPerformed. As a result, para, jName and the label colour
	 * keep their previous state.
	 */
	void cbValue_actionPerformed(ActionEvent e) {
		boolean b = cbValue.isSelected();
		jIncluded.setSelected(b);
		jValue.setEnabled(b);
		cbValue.setText(b?"Value (checked)":"Value (unchecked)");
	}
}
