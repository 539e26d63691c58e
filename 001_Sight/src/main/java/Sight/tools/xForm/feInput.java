/*
 * Builds a Swing form row for a named text value: a split pane holds the inherited name field and
 * an editable value field, with a label and two checkboxes beside it. The para checkbox starts
 * selected and goes through setParameter, which shows or hides the type-definition panel, and
 * through enableFields. Clearing the incl checkbox disables the row's fields, forces para off and
 * turns the label red. setEntry fills both fields and moves the split divider to fit the name.
 */
package Sight.tools.xForm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class feInput extends pntFormElement {
	JSplitPane pnSplit = new JSplitPane();
	JTextField jValue = new JTextField();
	JLabel lLabel = new JLabel();
	JPanel pnTypeDef = new JPanel();
	JButton bDefineType = new JButton();
	JLabel tpLabel = new JLabel();
	JPanel jPanel7 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JCheckBox jIncluded = new JCheckBox();

	public feInput() {
		try {
			jbInit();
		}
		catch(Exception ex) {
			// A layout failure is only printed, so the row may be left partly built.
			ex.printStackTrace();
		}
	}
	void jbInit() throws Exception {
		this.setLayout(gridBagLayout2);
		lLabel.setText("Note");
		// Starting selected matches pnTypeDef, which a JPanel shows by default, so the type
		// section is visible until para is cleared.
		jIsParameter.setSelected(true);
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
		jIncluded.setSelected(true);
		jIncluded.setText("incl");
		jIncluded.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jIncluded_actionPerformed(e);
				}
			});
		this.add(pnSplit,
			new GridBagConstraints(1,0, 1,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0,0,0,0), 0,0));
		// JSplitPane accepts the "left" and "right" strings as its LEFT and RIGHT constraints, so
		// the name goes to the left side and the value to the right.
		pnSplit.add(jName, "left");
		pnSplit.add(jValue, "right");
		this.add(lLabel,
			new GridBagConstraints(0,0, 1,1, .0,.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0,5,0,5), 0,0));
		this.add(pnTypeDef,
			new GridBagConstraints(0,1, 3,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0,0,0,0), 0,0));
		pnTypeDef.add(tpLabel,
			new GridBagConstraints(0,0, 1,1, .0,.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0,0,0,3), 0,10));
		pnTypeDef.add(jType,
			new GridBagConstraints(1,0, 1,1, 1.0,.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0), 0,0));
		pnTypeDef.add(bDefineType,
			new GridBagConstraints(2,0, 1,1, .0,.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0,0,0,0), 0,0));
		pnTypeDef.add(jPanel7,
			new GridBagConstraints(0,1, 5,0, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5,0,5,0), 10,0));
		pnTypeDef.add(jComment,
			new GridBagConstraints(4,0, 0,1, 1.0,.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0), 110,0));
		pnTypeDef.add(jLabel1,
			new GridBagConstraints(3,0, 1,1, .0,.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0,5,0,3), 0,0));
		this.add(jIsParameter,
			new GridBagConstraints(2,0, 1,1, .0,.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0,0,0,0), 0,0));
		this.add(jIncluded,
			new GridBagConstraints(3,0, 1,1, .0,.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0,0,0,0), 0,0));
		// This 40-pixel divider is only a starting position; setEntry replaces it once a name is
		// known.
		pnSplit.setDividerLocation(40);
		fillTypeSection();
	}

	public void setValue(String newPValue) {
		this.jValue.setText(newPValue);
	}

	public String getValue() {
		return this.jValue.getText().trim();
	}

	public void setEntry(String name, String value){
		this.jName.setText(name);
		this.jValue.setText(value);
		// place the divider just past the rendered name
		FontMetrics metrics = jName.getFontMetrics(jName.getFont());
		// The three underscores add a gap after the name. For example, at 7 pixels per character,
		// "id" plus "___" is 5 characters, so the divider lands at 35 pixels.
		pnSplit.setDividerLocation(metrics.stringWidth(name+"___"));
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

	/**
	 * Keeps panel visibility in step with the flag, so a programmatic call gives the same visible
	 * result as a click.
	 */
	public void setParameter(boolean n) {
		this.jIsParameter.setSelected(n);
		pnTypeDef.setVisible(n);
	}

	void jIsParameter_actionPerformed(ActionEvent e) {
		boolean is = jIsParameter.isSelected();
		this.setParameter(is);
		// Enabling depends on the new para state, so clearing para also disables the fields
		// handled by the inherited enableFields.
		enableFields(is);
	}

	/**
	 * setSelected fires no action event, so this changes neither field enabling nor the label
	 * colour; jIncluded_actionPerformed has to run for those to follow.
	 */
	public void setIncluded(boolean newIncluded) {
		this.jIncluded.setSelected(newIncluded);
	}

	public boolean isIncluded() {
		return this.jIncluded.isSelected();
	}

	void jIncluded_actionPerformed(ActionEvent e) {
		boolean c = jIncluded.isSelected();
		this.enableFields(c);
		// Clearing incl also clears para and hides the type panel, so an excluded row is never a
		// parameter. Re-including enables para but leaves it unchecked and the panel hidden.
		if (!c) {
			jIsParameter.setSelected(false);
			pnTypeDef.setVisible(false);
		}
		jIsParameter.setEnabled(c);
		jValue.setEnabled(c);
		jName.setEnabled(c);
		lLabel.setForeground(c?Color.black:Color.red);
	}
}
