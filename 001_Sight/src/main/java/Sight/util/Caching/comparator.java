package Sight.util.Caching;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Orders reflected fields by name, ties by type name, so that Signature hashes them in a fixed
 * order.
 */
class comparator implements Comparator {
  public int compare(Object A, Object B) {
    Field a = (Field) A, b = (Field) B;
    int eq = a.getName().compareTo(b.getName());
    if (eq != 0) return eq;
    // Type names break ties between fields of the same name, such as one from a class and one from
    // its superclass.
    return a.getType().getName().compareTo(b.getType().getName());
  }
}
