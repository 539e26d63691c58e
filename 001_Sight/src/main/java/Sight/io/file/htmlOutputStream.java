package Sight.io.file;

import java.io.PrintStream;
import java.nio.charset.Charset;

/**
 * An HTML report file: the head is written on opening, the end of the page once on closing.
 */
public class htmlOutputStream extends PrintStream {
  boolean closed = false;

  public htmlOutputStream(PrintStream out) {
    super(out);
    // PrintStream writes in the default charset, so this meta charset matches the bytes.
    println("<html><head><meta charset=\"" + Charset.defaultCharset().name()
            + "\"><title>Sight report</title></head><body>");
  }
  public synchronized void close() {
    // A second close returns here without writing the end tags again.
    if (closed) return;
    closed = true;
    println("</body></html>");
    super.close();
  }
}
