/*
 * Wraps a source stream in a 20000-byte buffer and throws VeryLongException once the running count
 * of requested bytes passes sizeLimit, which aborts the transfer. Every read form adds to the
 * shared count before reading, block reads also report progress. Reset clears the count, and close
 * also closes the originating xReader.
 */
package Sight.Agents.util;

import Sight.Agents.Signals.VeryLongException;
import Sight.io.Output;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The primary purpose of this object is to ensure aborting behavior, that is, in the case when buffer's limit is exceeded, the transfer is aborted immediately
 */

public class xInputStream extends BufferedInputStream {

    public xInputStream(InputStream s, xReader who) {
        super(s, 20000);
        originator = who;
    }

    public long sizeLimit = Long.MAX_VALUE;
    public long bytes = 0;

    public xReader originator = null;

    public synchronized int read() throws IOException {
        // The post-increment compares the count from before this byte: with sizeLimit 10, the
        // eleventh single-byte read still passes and the twelfth throws.
        if (bytes++ > sizeLimit)
            throw new VeryLongException();
        return super.read();
    }
    public synchronized void mark(int readlimit) {
        try {
            super.mark(readlimit);
        }
        catch (Exception exc) {
            Output.e(exc);
        }
    }
    public boolean markSupported() {
        return super.markSupported();
    }

    public synchronized int read(byte[] b, int off, int len) throws IOException {
        Pind.show_r("block " + len + " limit " + sizeLimit + " currently " + bytes);
        // Adds the requested len, not the number of bytes actually returned, so a short read still
        // counts its full len toward the limit.
        if ((bytes += len) > sizeLimit)
            throw new VeryLongException();
        Pind.Net("", Pind.NET_XML_RECEIVING, String.valueOf(bytes / 1000) + " K");
        return super.read(b, off, len);
    }
    public synchronized void reset() throws IOException {
        bytes = 0;
        super.reset();
    }
    public int read(byte[] b) throws IOException {
        if ((bytes += b.length) > sizeLimit)
            throw new VeryLongException();
        // Calls BufferedInputStream's three-argument read directly, so the length added here is
        // not counted a second time by the overriding block read.
        return super.read(b, 0, b.length);
    }
    public void close() {
        try {
            super.close();
            if (originator != null)
                originator.close();
        }
        catch (Exception exc) {
            Output.e(exc);
        }
    }

}
