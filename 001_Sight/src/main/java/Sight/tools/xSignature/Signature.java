package Sight.tools.xSignature;

import Sight.tools.xCreator.Signatures.Location;
import Sight.tools.xCreator.Signatures.SignatureNotSetException;
import Sight.tools.xCreator.codeGenerator;

import java.io.Serializable;

/**
 * An item is the text between the left and the right signature.
 */
public class Signature extends Sight.tools.xPlain.Signature implements Serializable {
  public String left, right;

  public Signature() {
  }

  public Signature(String left, String right) {
    this.left = left;
    this.right = right;
  }

  /**
   * Finds left at or after start and the item up to the next right; null when either is missing.
   */
  public Location find(String body, int start) throws SignatureNotSetException {
    if (left == null || right == null) throw new SignatureNotSetException("Left or right signature not set");
    int l = body.indexOf(left, start);
    if (l < 0) return null;
    // The right signature is searched only after the whole left one, so with equal left and right
    // the item lies between two occurrences and is not empty.
    int r = body.indexOf(right, l + left.length());
    if (r < 0) return null;
    // Outer bounds include both signatures; item bounds exclude them. With "<b>" and "</b>" in
    // "x<b>ab</b>" the outer bounds are 1..10 and the item bounds 4..6.
    return new found(body, l, r + right.length(), l + left.length(), r);
  }

  /**
   * Java source that rebuilds this signature, for generated code.
   */
  public String toJava() {
    // Both signatures are escaped by jLiteral to fit inside Java string literals.
    return "new Signature(\"" + codeGenerator.jLiteral(left) + "\", \"" + codeGenerator.jLiteral(right) + "\")";
  }

  /**
   * A location in the shared text that also knows the outer bounds with the signatures.
   */
  class found extends location implements Location {
    int start, end;
    found(String s, int start, int end, int itemStart, int itemEnd) {
      super(s, itemStart, itemEnd);
      this.start = start;
      this.end = end;
    }
    public int getStart() {return start;}
    public int getEnd() {return end;}
  }
}
