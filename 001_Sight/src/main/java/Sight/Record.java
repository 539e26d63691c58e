package Sight;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

/**
 * One record of an agent result; its public fields are the record fields.
 */
public abstract class Record implements Serializable {

    /** values of the public fields sorted by name, joined by ":" */
    public String getKey() {
        // Values only, with no names: fields Id "7" and Name "x" give the key "7:x".
        return fields(this, false, ":");
    }

    public String toString() {
        return getKey();
    }

    /** public instance fields of o sorted by name, as value or name=value, joined by sep */
    static String fields(Object o, boolean names, String sep) {
        TreeMap m = new TreeMap();
        Field[] f = o.getClass().getFields();
        for (int i = 0; i < f.length; i++) {
            // Static fields are skipped, so constants never enter the key.
            if (Modifier.isStatic(f[i].getModifiers())) continue;
            try {
                // A null field becomes "null".
                m.put(f[i].getName(), String.valueOf(f[i].get(o)));
            } catch (IllegalAccessException exc) {
                throw new Error(exc);
            }
        }
        StringBuffer b = new StringBuffer();
        for (java.util.Iterator i = m.keySet().iterator(); i.hasNext(); ) {
            Object k = i.next();
            if (b.length() > 0) b.append(sep);
            if (names) b.append(k).append('=');
            b.append(m.get(k));
        }
        return b.toString();
    }
}
