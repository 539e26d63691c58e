package Sight.tools.xCreator;

import Sight.dds.dField;
import Sight.tools.xCreator.swing.pnField;

/**
 * A result field being designed in a generator window.
 */
public class Field extends dField implements Cloneable {
    public int recNum;
    public String[] sampleValues;
    public pnField pn;
    /** The lowest report level that shows this field (0 = every level). */
    public int reportLimit;

    public Field() {
    }

    public Field(dField d) {
        // Only what dField's constructor takes is copied. recNum, sampleValues, pn and reportLimit
        // keep their defaults, so reportLimit is 0.
        super(d.name, d.dataType, d.comment, d.def, d.allowedValues, d.allowedValuesExp);
    }

    /** A shallow copy. */
    public Object Clone() {
        try {
            return clone();
        } catch (CloneNotSupportedException exc) {
            // Field implements Cloneable, so this cannot occur. It is turned into an Error only to
            // satisfy the compiler.
            throw new Error(exc);
        }
    }
}
