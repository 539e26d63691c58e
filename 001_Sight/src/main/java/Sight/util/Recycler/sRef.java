/*
 * Weak reference that keeps a description and reports the referent's class, or "deleted" after
 * collection.
 */
package Sight.util.Recycler;

import java.lang.ref.WeakReference;

class sRef extends WeakReference {
  public String def = "";

  public sRef(Object o) {
    super(o);
  }

  public sRef(Object o, String _def) {
    super(o);
    def = o.getClass().getName() + " " + _def;
  }

  public String getDef() {
    Object o = get();
    if (o == null)return "deleted\t " + def;
    return o.getClass().getName() + "\t " + def;
  }
}
