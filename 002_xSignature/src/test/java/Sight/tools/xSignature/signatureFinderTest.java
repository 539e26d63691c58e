package Sight.tools.xSignature;

import static org.junit.Assert.*;

import Sight.Structures.Strings;
import Sight.tools.xCreator.Sample;

import org.junit.Test;

import tallaNix.msHighLightSet;
import tallaNix.sightRegionMark;

public class signatureFinderTest {
  static void mark(Sample s, String text, String label) {
    int i = s.html.indexOf(text);
    s.selections.add(new sightRegionMark(i, i + text.length(), label, null));
  }

  /** Manual marks are the signatures; marks the program made ("1+", "(") are not read. */
  @Test
  public void manualMarksGiveTheSignatures() {
    Sample s = new Sample();
    s.html = frmSignaturesTest.page(frmSignaturesTest.ONE);
    s.e_anchors = s.e_errors = s.e_zero = s.e_required = new Strings();
    s.selections = new msHighLightSet();
    // "(2" and "2)" are the manual left and right signatures of field 2.
    mark(s, "<td><i>", "(2");
    mark(s, "</i>", "2)");
    // Neither label is a field number, so both marks are skipped.
    mark(s, "alpha", "1+");
    mark(s, "<b>", "(");
    signatureFinder f = new signatureFinder();
    f.mind(s);
    multiSignatures m = (multiSignatures) f.getSignatures();
    assertEquals(2, m.signatures.length);
    // Field 1 exists only because field 2 does; nothing was minded for it, so its left side is
    // null.
    assertNull(m.signatures[0].left);
    assertEquals("<td><i>", m.signatures[1].left);
    assertEquals("</i>", m.signatures[1].right);
  }
}
