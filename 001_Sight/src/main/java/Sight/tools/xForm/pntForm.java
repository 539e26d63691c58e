package Sight.tools.xForm;

import Sight.Generators.Form;
import Sight.Structures.AMap;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.xForm.fControls.Control;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Scrolling panel that shows one pntFormElement per Control of the current Form. contr maps
 * control id to its element, and later lookups rely on those ids staying unchanged.
 */
public class pntForm extends JPanel {
	BorderLayout borderLayout1 = new BorderLayout();
	protected Form form;
	JPanel jMainPanel = new pntMainPanel();
	JScrollPane jMainScroll = new JScrollPane();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jFormElements = new pntMainPanel();
	vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
	Map contr = new TreeMap();

	/**
	 * Form representation panel.
	 */
	public pntForm() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Initialize fields.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// Initializes the layout.
		this.setLayout(borderLayout1);
		jMainPanel.setLayout(borderLayout2);
		jFormElements.setLayout(verticalFlowLayout1);
		// Adds the panels.
		add(jMainPanel, BorderLayout.CENTER);
		jMainPanel.add(jMainScroll, BorderLayout.CENTER);
		jMainScroll.getViewport().add(jFormElements, null);
	}

	/**
	 * Adds control to the panel.
	 * 
	 * @param c
	 *            Elements to add.
	 */
	public void addControl(JComponent c) {
		jFormElements.add(c);
	}

	/**
	 * Throws in the form.
	 * 
	 * @param newForm
	 *            Form to set.
	 */
	public void setForm(Form newForm) {
		form = newForm;
		// Old widgets are removed before the new ones are added, so the panel always shows just
		// the current form.
		this.clear();
		contr.clear();
		for (Iterator iter = form.iterator(); iter.hasNext();) {
			Control c = (Control) iter.next();
			JComponent component = c.getComponent();
			jFormElements.add(component);
			contr.put(c.getId(), component);
		}
	}

	/**
	 * Throws AMap and fills the form.
	 * 
	 * @param map
	 *            AMap to fill the form with.
	 */
	public void setFromPara(AMap map) {
		Form f = new Form();
		if (map != null)
			f.setFromPara(map);
		setForm(f);
	}

	/**
	 * Empties the panel from the elements.
	 */
	public void clear() {
		jFormElements.removeAll();
	}

	/**
	 * Gets contents of the form.
	 * 
	 * @return Contents of the form.
	 */
	public Form getForm() {
		// Widget values are copied into the Form before it is returned, so the caller sees current
		// edits. The returned Form is the panel's own instance.
		updateControls();
		return form;
	}

	/**
	 * Updates design according to the content of the fields.
	 */
	public void updateControls() {
		if (form != null)
			for (Iterator iter = form.iterator(); iter.hasNext();) {
				Control x = (Control) iter.next();
				// A control whose id is not in contr gets null here.
				x.updateValue((pntFormElement) contr.get(x.getId()));
			}
	}

	/**
	 * Iterator of the controls.
	 * 
	 * @return Iterator of the control elements.
	 */
	public Iterator getControlsIterator() {
		if (form == null)
			return Collections.EMPTY_SET.iterator();
		return form.iterator();
	}

	/**
	 * Iterator of all design components.
	 * 
	 * @return Iterator of all design components.
	 */
	public Iterator getPanelsIterator() {
		// Elements come out in form order. An id missing from contr gives a null entry.
		Iterator iter = getControlsIterator();
		// collecting panels
		Collection pc = new ArrayList();
		for (; iter.hasNext();) {
			Control x = (Control) iter.next();
			pc.add(contr.get(x.getId()));
		}
		return pc.iterator();
	}

}
