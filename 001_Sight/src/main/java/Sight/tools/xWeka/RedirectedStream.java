package Sight.tools.xWeka;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that collects everything printed into a StringBuffer.
 */
public class RedirectedStream extends PrintStream {
  public RedirectedStream(final StringBuffer buffer) {
    // Autoflush is on, so println output reaches the buffer at once.
    super(new OutputStream() {
      public void write(int b) {
        buffer.append((char) b);
      }
      public void write(byte[] b, int off, int len) {
        // Bytes are decoded with the platform's default charset.
        buffer.append(new String(b, off, len));
      }
    }, true);
  }
}
