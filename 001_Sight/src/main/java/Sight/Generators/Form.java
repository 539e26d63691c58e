/*
 * Collects form controls into a sorted set. Loose name/value entries become input controls, and
 * radio buttons that share a name are merged into one Select that is also registered by name.
 * Lookups scan the set by name, and set either updates a control or adds one. getArgs maps each
 * included control's name to its value. getFieldDefinitions gives each control a default based on
 * whether it is mandatory and returns the included parameter controls.
 */
package Sight.Generators;

import Sight.Structures.AMap;
import Sight.Structures.diString;
import Sight.dds.dField;
import Sight.tools.xForm.fControls.Control;
import Sight.tools.xForm.fControls.Select;
import Sight.tools.xForm.feInput;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class is GUI-agnostic (for compatibility) presentation of the form which is compatible with DDS definition and
 * the internal DataStory (res:) URL generation
 */

public class Form extends abstractForm {

    public Map radioButtons = new TreeMap();
    public TreeSet f = new TreeSet();
    public boolean addAll(Form controls) {
        Iterator iter = controls.f.iterator();
        while (iter.hasNext())
            Add(iter.next());
        // Runs after the controls are added, so a Select from the other form replaces this form's
        // entry with the same name in the lookup map.
        radioButtons.putAll(controls.radioButtons);
        return true;
    }
    public boolean addAll(Collection controls) {
        if (controls == null)
            return false;
        Iterator iter = controls.iterator();
        while (iter.hasNext())
            Add(iter.next());
        return true;
    }
    public Iterator iterator() {
        return f.iterator();
    }

    public boolean Add(Object c) {
        if (c == null)
            return false;

        if (c instanceof diString) {
            // The position is the set size before adding, so entries get increasing positions in
            // arrival order.
            Add("input", (diString) c, f.size());
            return true;
        }


        // Anything other than a diString or a Control fails this cast with ClassCastException.
        Control k = (Control) c;


        // Joining radiobuttons into one choice (selection)
        if (k.type.equals("radio") && !(k instanceof Select)) {
            // Example: radios color=red then color=blue. The first creates Select color with
            // choice red and is added to f. The second only adds choice blue, is renamed
            // color*blue and is not added itself. A Select of type radio skips this and goes
            // straight to f.
            Select radio = (Select) radioButtons.get(k.name);
            if (radio == null) {
                radio = new Select(k.type, k.name, k.value);
                radio.choices.add(k.value, k.value); // Setting button's value
                radioButtons.put(radio.name, radio);
                radio.inDocPos = k.inDocPos;
                return f.add(radio);
            }
            radio.choices.add(k.value, k.value);
            k.name = k.name + "*" + k.value;
            return true; // Still in the mode of collecting value of this radiobutton
        }

        return f.add(k);

    }
    public void Add(String type, diString settings, int pos) {
        Control c = new Control(type, settings);
        c.inDocPos = pos;
        Add(c);
    }

    public void setFromPara(AMap map) {
        for (int i = 0; i < map.length; i++) {
            diString d = map.at(i);
            feInput e = new feInput();
            e.setEntry(d.name, d.r);
            Add(d);
        }
    }

    public String get(String name) {
        Control g = getControl(name);
        if (g != null)
            return g.value;
        // An absent name gives an empty string, not null.
        return "";
    }

    public Control getControl(String name) {
        // Linear scan, and the first control in set order with that name wins.
        Iterator iter = f.iterator();
        while (iter.hasNext()) {
            Control c = (Control) iter.next();
            if (c.name.equals(name))
                return c;
        }
        return null;
    }
    public void set(String name, String value) {
        Control aControl = getControl(name);
        if (aControl != null)
            aControl.value = value;
        else {
            // An unknown name becomes a new control of type Sight.
            Add(new Control("Sight", name, value));
        }
    }
    public void Add(String type, String name, String value) {
        Add(new Control(type, name, value));
    }

    public AMap getArgs() {
        AMap args = new AMap();
        Iterator iter = f.iterator();
        while (iter.hasNext()) {
            Control x = (Control) iter.next();
            if (x.isIncluded) {
                if (x.name == null) {
                    x.name = x.name; // Pause for debugging
                }
                args.put(x.name, x.value);
            }
        }
        return args;
    }
    public dField[] getFieldDefinitions() {
        AMap args = getArgs();
        // The array is sized from getArgs as an upper bound, and only the filled prefix is copied
        // out at the end.
        dField[] fields = new dField[args.length];
        int p = 0;

        Iterator iter = f.iterator();
        while (iter.hasNext()) {
            Control x = (Control) iter.next();

            // Runs for every control, included or not. Mandatory controls get an empty default and
            // the others get their current value.
            if (x.isMandatory)
                x.def = ""; // required
            else
                x.def = x.value; // optional

            if (x.isIncluded && x.isParameter) {
                fields[p++] = x;
            }
        }
        dField[] included = new dField[p];
        System.arraycopy(fields, 0, included, 0, p);
        return included;
    }


}
