package Sight;

import java.io.Serializable;

/**
 * Sequence feature location in GenBank from..to notation, e.g. "12..30".
 */
public class s_feature implements CharSequence, Serializable {

    /**
     * As a CharSequence it fits where a text field expects one; its text is the location
     * unchanged.
     */
    private final String location;

    public s_feature(String location) {
        this.location = location;
    }

    public int length() { return location.length(); }
    public char charAt(int index) { return location.charAt(index); }
    public CharSequence subSequence(int start, int end) { return location.subSequence(start, end); }
    public String toString() { return location; }
}
