package Sight.tools.xForm;

import static org.junit.Assert.*;

import Sight.Generators.Form;
import Sight.tools.xForm.fControls.Control;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

/** Reading a web form and editing its controls. */
public class xFormTest {
  @Test
  public void unquotedValuesAreReadWhole() throws Exception {
    // Unquoted values such as /cgi-bin/seq.cgi must be read up to the next space or '>', not cut
    // at the first slash.
    Form f = formParser.parse("<html><form action=/cgi-bin/seq.cgi method=post>"
        + "<input type=hidden name=max value=100><input type=text name=len value=7></form></html>")[0];
    Map values = new HashMap();
    // The form's action and method are listed among its controls, under the names connect:url and
    // connect:action.
    for (Iterator i = f.iterator(); i.hasNext();) {
      Control c = (Control) i.next();
      values.put(c.name, c.value);
    }
    assertEquals("/cgi-bin/seq.cgi", values.get("connect:url"));
    assertEquals("post", values.get("connect:action"));
    assertEquals("100", values.get("max"));
    assertEquals("7", values.get("len"));
  }

  @Test
  public void selectValuesAreOptionValues() throws Exception {
    String options = "<option value=\"Homo sapiens\">Human</option><option value=\"Mus musculus\"%s>Mouse</option>";
    // Both selects get the same two options; only the first select marks Mouse as selected.
    Form f = formParser.parse("<form action=x><select name=org>" + String.format(options, " selected") + "</select>"
        + "<select name=db>" + String.format(options, "") + "</select></form>")[0];
    assertEquals("Mus musculus", f.getControl("org").value);
    // With no option selected, the value is the first option's value attribute, never its label.
    assertEquals("Homo sapiens", f.getControl("db").value);
  }

  @Test
  public void editedCheckboxAndNewTypeAreKept() {
    Control c = new Control("checkbox", "opt", "opt");
    c.isChecked = true;
    feCheckBox e = (feCheckBox) c.getComponent();
    // The box starts checked, so this click unticks it in the editor.
    e.cbValue.doClick();
    // The edited state must be kept, so the component built afterwards shows the box unticked.
    c.updateValue(e);
    assertFalse(((feCheckBox) c.getComponent()).cbValue.isSelected());

    feInput in = new feInput();
    // A type that is not in the list at first is still returned as the data type once it is added
    // and selected.
    in.jType.addItem("Protein");
    in.jType.setSelectedItem("Protein");
    assertEquals("Protein", in.getDataDefinition().dataType);
  }
}
