package Sight.tools.xWeka;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Turns a trained classifier into text that a generated robot carries in its source, and back.
 */
public class btCoder {
  /** The serialized, zipped object in Base64. */
  public static String encode(Object o) throws Exception {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(b));
    out.writeObject(o);
    // Closing finishes the gzip stream; until then b lacks the gzip trailer and would not decode.
    out.close();
    return Base64.getEncoder().encodeToString(b.toByteArray());
  }

  /** Reads an encoded object; its classes come through wekaLoader.loader. */
  public static Object decode(String code) throws Exception {
    InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(code)));
    ObjectInputStream o = new ObjectInputStream(in) {
      protected Class resolveClass(ObjectStreamClass c) throws java.io.IOException, ClassNotFoundException {
        try {
          // The Weka loader is tried first, then the usual lookup, so objects mixing Weka and
          // other classes decode. A null loader means the bootstrap loader, and the fallback finds
          // the rest.
          return Class.forName(c.getName(), false, wekaLoader.loader);
        } catch (ClassNotFoundException e) {
          return super.resolveClass(c);
        }
      }
    };
    try {
      return o.readObject();
    } finally {
      o.close();
    }
  }
}
