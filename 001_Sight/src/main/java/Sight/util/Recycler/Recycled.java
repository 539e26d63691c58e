/*
 * Static pool that keeps one spare StringBuffer below capacity 2000, one above 2000, and one
 * String array longer than 200. The put methods store a returned object only when its slot is
 * empty, and the factory methods hand out a slot's object and empty it before allocating anew.
 * With debug set, new allocations are wrapped in weak references so getSituation can count them
 * per class.
 */
package Sight.util.Recycler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

// Pool of reusable buffers and arrays; in debug mode allocations are tracked
public class Recycled {

  public static StringBuffer freeBuffer1000 = null, freeBufferHi = null;

  public static synchronized void put(StringBuffer b) {
    // Capacity exactly 2000 fits neither slot, so such a buffer is simply dropped.
    if (b != freeBuffer1000 && freeBuffer1000 == null && b.capacity() < 2000) {
      freeBuffer1000 = b;
      return;
    }
    if (b != freeBufferHi && freeBufferHi == null && b.capacity() > 2000) {
      freeBufferHi = b;
      return;
    }
  }

  public static String[] freeStringArray200 = null;

  public static synchronized void put(String[] b) {
    if (b != freeStringArray200 && freeStringArray200 == null && b.length > 200) {
      freeStringArray200 = b;
      return;
    }
  }

  public static boolean debug = false;

  public static synchronized StringBuffer _StringBuffer(int desiredSize) {
    // A desiredSize of exactly 1000 matches neither test and always allocates a fresh buffer.
    if (desiredSize < 1000 && freeBuffer1000 != null) {
      StringBuffer r = freeBuffer1000;
      freeBuffer1000 = null;
      r.delete(0, r.length());
      return r;
    }
    // Reused buffers are cleared but not registered again; only fresh allocations are tracked.
    if (desiredSize > 1000 && freeBufferHi != null) {
      StringBuffer r = freeBufferHi;
      freeBufferHi = null;
      r.delete(0, r.length());
      return r;
    }
    StringBuffer r = new StringBuffer(desiredSize);
    register(r);
    return r;
  }

  public static synchronized String[] _StringArray(int minimalSize) {
    // A reused array has more than 200 elements, so callers may get an array longer than they
    // asked for.
    if (minimalSize < 200 && freeStringArray200 != null) {
      String[] r = freeStringArray200;
      freeStringArray200 = null;
      return r;
    }
    String[] r = new String[minimalSize];
    if (debug) {
      String callStack = "";
      try {
        StringWriter sw = new StringWriter();
        new Throwable().printStackTrace(new PrintWriter(sw));
        // The stack trace is flattened to one line so each report entry stays a single line.
        callStack = sw.toString().replace('\n', ' ').replace('\r', ' ');
      }
      catch (Exception e) {}
      register(r, callStack);
    }
    return r;
  }

  /**
   * Holds sRef weak references, so tracked objects can still be collected and then report as
   * deleted.
   */
  static LinkedList Objects = new LinkedList();

  public static void register(Object ob) {
    register(ob, "");
  }

  public static void register(Object ob, String def) {
    if (debug)Objects.add(new sRef(ob, def));
  }

  public static synchronized String getSituation() {
    // Requests exactly 1000, so this report buffer is always freshly allocated, and it is itself
    // registered when debug is on.
    StringBuffer b = _StringBuffer(1000);
    LinkedList groups = new LinkedList();
    Iterator iter = Objects.iterator();
    l1:
    while (iter.hasNext()) {
      sRef w = (sRef) iter.next();
      Iterator i1 = groups.iterator();
      while (i1.hasNext()) {
        xRec r = (xRec) i1.next();
        if (r.ours(w)) {
          r.n++;
          // A matching group takes the entry, and the labelled continue moves on to the next
          // reference without adding a new group.
          continue l1;
        }
      }
      groups.add(new xRec(w));
    }
    // Lines like "5\t X" sort before "2\t Y", largest counts first.
    Collection lines = new TreeSet(new comparator());
    Iterator i1 = groups.iterator();
    while (i1.hasNext()) {
      lines.add(i1.next().toString());
    }
    i1 = lines.iterator();
    while (i1.hasNext()) {
      b.append(i1.next().toString());
      b.append('\n');
    }
    return b.toString();
  }
}
