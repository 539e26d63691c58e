package Sight.tools.xStalker;

import static org.junit.Assert.*;

import Sight.Structures.Strings;
import Sight.tools.xCreator.Sample;
import Sight.tools.xCreator.Signatures.Location;
import Sight.tools.xCreator.Signatures.TextFragmentListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import tallaNix.msHighLightSet;
import tallaNix.sightRegionMark;

public class stalkerSignaturesTest {
  static final String[][] ROWS = {{"alpha", "12"}, {"beta", "345"}, {"gamma", "6"}};
  static final String PAGE = frmStalkerTest.page(ROWS);

  /** The items the listener is told, cut out of the whole page. */
  static List found(stalkerSignatures s) throws Exception {
    final List l = new ArrayList();
    s.getIds(PAGE, new TextFragmentListener() {
      public void item(int no, Location x, int offset) {
        // Item positions are relative to offset, so offset is added to both ends before cutting
        // the item from the whole page.
        l.add(no + ":" + PAGE.substring(offset + x.getItemStart(), offset + x.getItemEnd()));
      }
    });
    return l;
  }

  @Test
  public void withoutFieldSignaturesTheRecordIsTheField() throws Exception {
    stalkerSignatures s = new stalkerSignatures();
    // With only a group signature, each bold name is one record and is also its field 0.
    s.groups = new Signature("<b>", "</b>");
    assertArrayEquals(new String[] {"alpha", "beta", "gamma"}, s.getIds(PAGE)[0]);
    assertEquals("[0:alpha, 0:beta, 0:gamma]", found(s).toString());
    // "records" occurs in the page's trailing count. As an error case it makes getIds return null,
    // and as a zero case it yields no records.
    s.errorCases = new String[] {"records"};
    assertNull(s.getIds(PAGE));
    s.errorCases = null;
    s.zeroCases = new String[] {"records"};
    assertEquals(0, s.getIds(PAGE)[0].length);
  }

  /**
   * Two records are marked; the stop mark keeps the third, unmarked one out of learning. A "No
   * result" mark is no field.
   */
  @Test
  public void learnsFromTheMarksAboveTheStopMark() throws Exception {
    Sample sample = new Sample();
    sample.html = PAGE;
    // One empty list serves as every list the finder reads from the sample.
    sample.e_anchors = sample.e_errors = sample.e_zero = sample.e_required = new Strings();
    sample.selections = new msHighLightSet();
    // at carries on from the previous find, so each value is searched for after the one before it.
    int at = 0;
    for (int i = 0; i < 2; i++)
      for (int f = 0; f < 2; f++) {
        at = PAGE.indexOf(ROWS[i][f], at);
        sample.selections.add(new sightRegionMark(at, at + ROWS[i][f].length(), "" + (f + 1), null));
      }
    sample.selections.add(new sightRegionMark(PAGE.indexOf("Results"), PAGE.indexOf("Results") + 7, "00", null));
    // The stop mark covers the start of the third row, just after the second record's size.
    at = PAGE.indexOf("<tr>", at);
    sample.selections.add(new sightRegionMark(at, at + 3, "\u00AB\u00AB", null));
    stalkerSignatureFinder finder = new stalkerSignatureFinder();
    finder.mind(sample);
    stalkerSignatures s = (stalkerSignatures) finder.getSignatures();
    assertArrayEquals(new String[] {"12", "345", "6"}, s.getIds(PAGE)[1]);
    assertEquals("[0:alpha, 1:12, 0:beta, 1:345, 0:gamma, 1:6]", found(s).toString());
  }
}
