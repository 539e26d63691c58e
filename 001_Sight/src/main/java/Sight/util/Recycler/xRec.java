/*
 * Counts tracked references that share one description string; the first reference sets the string
 * and the count starts at one.
 */
package Sight.util.Recycler;

class xRec {
  int n = 1;
  String cn;

  public xRec(sRef o) {
    if (o == null) {
      cn = null;
    }
    else {
      cn = o.getDef();
    }
  }

  public boolean ours(sRef x) {
    if (x == null) {
      return cn == null;
    }
    else {
      if (cn == null) {
        return false;
      }
      return cn.equals(x.getDef());
    }
  }

  public String toString() {
    return new StringBuffer("").append(n).append("\t ").append(cn).
        toString();
  }
}
