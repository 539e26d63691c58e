/*
 * Wraps a Reader and counts the characters consumed, so getPos gives the offset into the wrapped
 * text; formParser records it as each control's position. mark and reset save and restore the
 * count together with the wrapped reader's position.
 */
package Sight.tools.xForm;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

class pReader extends Reader {
	Reader reader;
	/**
	 * Count saved by mark and restored by reset.
	 */
	int markPosition = 0;
	int p = 0;

	public pReader(Reader s) {
		reader = s;
	}

	public pReader(String s) {
		reader = new StringReader(s);
	}

	public void mark(int readAheadLimit) throws IOException {
		markPosition = p;
		reader.mark(readAheadLimit);
	}

	/**
	 * Does nothing, so the wrapped reader is left open.
	 */
	public void close() throws IOException {
		;
	}

	public boolean markSupported() {
		return reader.markSupported();
	}

	public int read(char[] cbuf) throws IOException {
		int r = reader.read(cbuf);
		// At end of stream r is -1, which is not counted.
		if (r > 0) p += r;
		return r;
	}

	public long skip(long n) throws IOException {
		int r = (int) reader.skip(n);
		// Skipped characters count as consumed.
		p += r;
		return r;
	}

	public int read() throws IOException {
		// The -1 returned at end of stream is not counted.
		int c = reader.read();
		if (c >= 0) p++;
		return c;
	}

	public boolean ready() throws IOException {
		return reader.ready();
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int r = reader.read(cbuf, off, len);
		if (r > 0) p += r;
		return r;
	}

	public void reset() throws IOException {
		p = markPosition;
		reader.reset();
	}

	public Reader getReader() {
		return reader;
	}

	public int getPos() {
		return p;
	}
}
