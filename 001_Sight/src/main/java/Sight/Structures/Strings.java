package Sight.Structures;

import java.util.NoSuchElementException;

/**
 * Growable list of strings; the element count is the public field length.
 */
public class Strings implements java.io.Serializable {

    public int length = 0;
    String[] s;
    int increment;

    public Strings() {
        this(10, 0);
    }

    /** @param increment growth step, 0 doubles the capacity */
    public Strings(int initialCapacity, int increment) {
        // At least one slot, so doubling a full array always grows it.
        s = new String[Math.max(initialCapacity, 1)];
        this.increment = increment;
    }

    public void add(CharSequence x) {
        if (length == s.length) {
            // Example: a capacity of 10 grows to 20 with increment 0, or to 15 with increment 5.
            String[] n = new String[length + (increment > 0 ? increment : length)];
            System.arraycopy(s, 0, n, 0, length);
            s = n;
        }
        s[length++] = x == null ? null : x.toString();
    }

    public String at(int i) {
        return s[i];
    }

    public int indexOf(String x) {
        for (int i = 0; i < length; i++)
            if (x == null ? s[i] == null : x.equals(s[i])) return i;
        return -1;
    }

    public boolean has(String x) {
        return indexOf(x) >= 0;
    }

    /** Appends the elements of other that are not yet present. */
    public void addExc(Strings other) {
        for (int i = 0; i < other.length; i++)
            if (!has(other.at(i))) add(other.at(i));
    }

    /** @return index of the first element from 'from' on that contains x, -1 if none */
    public int _scan(String x, int from) {
        // A negative from is treated as 0; null elements are skipped.
        for (int i = Math.max(from, 0); i < length; i++)
            if (s[i] != null && s[i].indexOf(x) >= 0) return i;
        return -1;
    }

    /** As _scan, but throws when x is not found. */
    public int scan(String x, int from) {
        int i = _scan(x, from);
        if (i < 0) throw new NoSuchElementException(x + " not found after line " + from);
        return i;
    }

    public String[] toStringArray() {
        String[] r = new String[length];
        System.arraycopy(s, 0, r, 0, length);
        return r;
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < length; i++) {
            if (i > 0) b.append('\n');
            b.append(s[i]);
        }
        return b.toString();
    }
}
