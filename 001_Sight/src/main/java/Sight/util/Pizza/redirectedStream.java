/*
 * Collects text printed to a PrintStream and passes it to an frmCompiling window. The print
 * overloads only add to a buffer. println adds a newline and flushes, and flush hands the buffered
 * text to channel.append and then empties the buffer. Raw byte writes are widened one byte at a
 * time to chars and go through the same buffer.
 */
package Sight.util.Pizza;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A workaround when a java thread does not
 * open the standard output, but uses
 * System.out instead. In that case System.out
 * is redirected to this.
 */
class redirectedStream extends PrintStream {
    frmCompiling channel;
    /**
     * Holds the text printed since the last flush.
     */
    StringBuffer buffer = new StringBuffer(80);

    /**
     * Redirects the given stream messages to the give frame.
     * @param _channel The given frame to redirect messages to.
     */
    public redirectedStream(frmCompiling _channel) {
        // The wrapped stream is whatever System.out was when this was built.
        super(System.out);
        channel = _channel;
    }

    /**
     * Text printed without a newline stays buffered until a println or an explicit flush.
     */
    public void println() {
        buffer.append('\n');
        flush();
    }


    public void print(Object o) {
        if (o == null) {
            buffer.append("null");
        } else {
            buffer.append(o);
        }
    }

    public void print(String o) {
        if (o == null) {
            buffer.append("null");
        } else {
            buffer.append(o);
        }
    }

    public void println(Object o) {
        print(o);
        println();
    }

    public void println(String o) {
        print(o);
        println();
    }


    public void println(boolean b) {
        print(b ? "true" : "false");
        println();
    }

    public void println(char[] a) {
        print(a);
        println();
    }

    public void println(char c) {
        print(c);
        println();
    }

    public void println(double d) {
        print(d);
        println();
    }

    public void println(long l) {
        print(l);
        println();
    }

    public void println(int l) {
        print(l);
        println();
    }

    public void print(boolean b) {
        print(b ? "true" : "false");
    }

    public void print(char[] a) {
        buffer.append(a);
    }

    public void print(char c) {
        buffer.append(c);
    }

    public void print(double d) {
        buffer.append(d);
    }

    public void print(long l) {
        buffer.append(l);
    }

    public void print(int l) {
        buffer.append(l);
    }

    public boolean checkError() {
        return false;
    }

    /**
     * Even an empty buffer is passed on, and frmCompiling.append then counts it as output and
     * shows the Close button.
     */
    public void flush() {
        channel.append(buffer.toString());
        buffer.setLength(0);
    }

    /**
     * Each byte goes through write(int).
     */
    public void write(byte b[], int ofs, int len) {
        for (int i = ofs; i < ofs + len; i++) {
            write(b[i]);
        }
    }

    public void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Each byte becomes one char, so a character encoded in several bytes arrives as several
     * chars.
     */
    public void write(int b) {
        print((char) b);
    }
}
