/*
 * Form editor panel for reading data straight from a URL. It shows a combo box of named standard
 * URL prefixes above the inherited form area and a URL preview below it. Choosing a prefix writes
 * it into the element with id url:prefix, and the part up to its last slash into connect:master;
 * setForm finds both elements. Forms returned by getForm are flagged for direct reading. The
 * preview joins the prefix, the identifier, the other arguments and the suffix.
 */
package Sight.tools.xForm;

import Sight.Generators.Form;
import Sight.Structures.AMap;
import Sight.tools.xCreator.swing.pnLongString;
import Sight.tools.xForm.fControls.Control;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class pntDirectReadingForm extends pntForm {
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JComboBox cbStandard = new JComboBox();
	/**
	 * Maps display names to URL prefixes. The combo box lists the keys in this map's sorted order.
	 */
	public Map urls = new TreeMap();

	/**
	 * User interface for Direct reading form.
	 */
	public pntDirectReadingForm() {
		try {
			// Runs after the pntForm constructor and after all field initializers of this class,
			// including those declared below jbInit, so every button and panel used there already
			// exists.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize fields.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		jLabel1.setText("Standard URLs: ");
		jPanel1.setLayout(gridBagLayout1);
		cbStandard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbStandard_actionPerformed(e);
			}
		});
		bAddField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAddField_actionPerformed(e);
			}
		});
		bAddField.setMargin(new Insets(0, 4, 0, 4));
		bAddField.setText("Add field");
		bChooseStandard.setMargin(new Insets(0, 4, 0, 4));
		bChooseStandard.setText("Set");
		bChooseStandard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bChooseStandard_actionPerformed(e);
			}
		});
		bPreview.setMargin(new Insets(0, 4, 0, 4));
		bPreview.setText("Show now");
		bPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bPreview_actionPerformed(e);
			}
		});
		jURL_preview.setLabel("URL:");
		jPanel2.setLayout(borderLayout1);
		// The combo row goes in the north of the inherited BorderLayout, above the scrolling form
		// area that pntForm places in the center.
		add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 10));
		jPanel1.add(cbStandard, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 76, 6));
		jPanel1.add(bAddField, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 5, 0, 0), 0, 0));
		jPanel1.add(bChooseStandard, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jURL_preview, BorderLayout.CENTER);
		jPanel2.add(bPreview, BorderLayout.EAST);

		urls.put("NCBI standard",
				"http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?txt=on&val=");
		urls.put("NCBI plain text",
				"http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?txt=on&val=");
		urls.put("NCBI XML",
				"http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?view=xml&txt=on&val=");
		urls.put("NCBI FASTA",
				"http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?txt=on&view=fasta&val=");

		urls.put("Ensembl gene (human)",
				"http://www.ensembl.org/Homo_sapiens/geneview?gene=");

		urls.put("InterPro id", "http://www.ebi.ac.uk/interpro/IEntry?ac=");

		for (Iterator iter = urls.keySet().iterator(); iter.hasNext();) {
			cbStandard.addItem(iter.next());
		}
		// Until setForm has found a url:prefix element, this line and the call below change
		// nothing, because bChooseStandard_actionPerformed returns early.
		cbStandard.setSelectedItem("NCBI standard");
		bChooseStandard_actionPerformed(null);
	}

	pntFormElement urlPrefix = null;
	pntFormElement urlSuffix = null;
	pntFormElement urlMaster = null;
	pntFormElement Identifier = null;
	JButton bAddField = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton bChooseStandard = new JButton();
	JPanel jPanel2 = new JPanel();
	pnLongString jURL_preview = new pnLongString();
	JButton bPreview = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * Chooses one of the allowed formats in the combobox.
	 * 
	 * @param e
	 *            Combo box action event.
	 */
	void bChooseStandard_actionPerformed(ActionEvent e) {
		String s = (String) cbStandard.getSelectedItem();
		// Does nothing when no entry is selected or before a form with a url:prefix element has
		// been set.
		if (s == null || urlPrefix == null)
			return;
		s = (String) urls.get(s);
		if (s != null) {
			urlPrefix.setValue(s);
			// urlMaster gets the prefix up to and including its last '/': for 'a/b/c?x=' that is
			// 'a/b/'. With no '/', b is -1 and the value is empty.
			int b = s.lastIndexOf("/");
			urlMaster.setValue(s.substring(0, b + 1));
		}
	}

	/**
	 * Throws in the form.
	 * 
	 * @param newForm
	 *            Form to set.
	 */
	public void setForm(Form newForm) {
		form = newForm;
		// Unlike pntForm.setForm, this checks each element's id, so that the buttons and the combo
		// can later update the four special elements.
		jFormElements.removeAll();
		contr.clear();
		for (Iterator iter = form.iterator(); iter.hasNext();) {
			Control c = (Control) iter.next();
			pntFormElement component = c.getComponent();
			if (component.getId().equals("url:prefix")) {
				urlPrefix = component;
			}
			if (component.getId().equals("url:suffix")) {
				urlSuffix = component;
			}
			if (component.getId().equals("url:identifier")) {
				Identifier = component;
			}
			if (component.getId().equals("connect:master")) {
				urlMaster = component;
			}
			jFormElements.add(component);
			// contr maps control ids to their components; updateControls uses it to copy edited
			// values back.
			contr.put(c.getId(), component);
		}
	}

	/**
	 * Returns the contents of the form.
	 * 
	 * @return The state of the form.
	 */
	public Form getForm() {
		// super.getForm first copies the values shown in the components back into the controls.
		Form form = super.getForm();
		form.directReading = true;
		return form;
	}

	/**
	 * Selection of the adress type from the combobox.
	 * 
	 * @param e
	 *            Combo box action event.
	 */
	void cbStandard_actionPerformed(ActionEvent e) {
		bChooseStandard_actionPerformed(e);
	}

	/**
	 * Adding the elements to the form. This way defining any prefix.
	 * 
	 * @param e Button action event.
	 */
	void bAddField_actionPerformed(ActionEvent e) {
		// The current form is read back first, so edits made so far survive the rebuild of the
		// panel.
		Form f = getForm();
		// A blank 'url part' entry named 'name' is appended. setForm then rebuilds all components,
		// and revalidate lays them out again.
		f.Add("url part", "name", "");
		setForm(f);
		revalidate();
	}

	/**
	 * Previews the URL string.
	 * 
	 * @param e Button action event.
	 */
	void bPreview_actionPerformed(ActionEvent e) {
		Form f = getForm();
		AMap args = f.getArgs();
		// The preview is the prefix, then the identifier, then the post string of the form's
		// arguments, then the suffix.
		String url = args.getPostString();
		jURL_preview.setText(args.get("url:prefix") + args.get("url:identifier")
				+ url + args.get("url:suffix"));
	}
}
