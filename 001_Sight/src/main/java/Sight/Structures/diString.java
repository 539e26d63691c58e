package Sight.Structures;

/**
 * Name / value pair.
 */
public class diString implements java.io.Serializable {

    public String name;
    public String r;

    public diString(String name, String r) {
        this.name = name;
        this.r = r;
    }

    public String toString() {
        // Example: ("a","b") gives "a=b"; ("a","a") and ("a",null) both give "a".
        return r == null || r.equals(name) ? name : name + "=" + r;
    }
}
