package Sight.tools.xSignature;

import static org.junit.Assert.*;

import Sight.tools.xCreator.Signatures.Location;
import Sight.tools.xCreator.Signatures.SignatureNotSetException;
import Sight.tools.xCreator.Signatures.TextFragmentListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class multiSignaturesTest
{
    /**
     * The third row has "<br />" but no "<br>" before "</table>", so its record is never complete.
     */
    static final String PAGE = "<p>head</p><table><tr>id1<br />ACGT<br>4</tr><tr>id2<br />GG<br>2</tr><tr>id3<br /></table>";

    static multiSignatures sigs()
    {
        multiSignatures m = new multiSignatures();
        m.top = "<table>";
        m.bottom = "</table>";
        // the second signature starts with the first one's right marker
        m.signatures = new Signature[] {
            new Signature("<tr>", "<br />"), new Signature("<br />", "<br>"), new Signature("<br>", "</tr>")};
        return m;
    }

    @Test
    public void extractsFieldsBetweenMarkersUntilARecordIsIncomplete() throws Exception
    {
        // Results are indexed [signature][record]. id3 is left out because its record is
        // incomplete.
        String[][] ids = sigs().getIds(PAGE);
        assertArrayEquals(new String[] {"id1", "id2"}, ids[0]);
        assertArrayEquals(new String[] {"ACGT", "GG"}, ids[1]);
        assertArrayEquals(new String[] {"4", "2"}, ids[2]);
    }

    @Test
    public void listenerGetsItemsThatIndexTheWholePageThroughOffset() throws Exception
    {
        final List found = new ArrayList();
        sigs().getIds(PAGE, new TextFragmentListener() {
            public void item(int no, Location l, int offset) {
                // Item positions are relative to the searched region, so offset has to be added to
                // index PAGE.
                found.add(no + ":" + PAGE.substring(offset + l.getItemStart(), offset + l.getItemEnd()));
            }
        });
        // The listener is still told of id3, the first field of the incomplete record, although
        // getIds drops it.
        assertEquals("[0:id1, 1:ACGT, 2:4, 0:id2, 1:GG, 2:2, 0:id3]", found.toString());
    }

    @Test
    public void locationCoversTheMarkersAroundTheItem() throws Exception
    {
        Location l = new Signature("<b>", "</b>").find("x<b>bold</b>y", 0);
        assertEquals("bold", l.getItem());
        assertEquals(1, l.getStart());
        // "x<b>bold</b>y": start 1 is where "<b>" begins and end 12 is just past "</b>", so the
        // markers are inside the location.
        assertEquals(12, l.getEnd());
        // No match for the right marker gives null, not an exception.
        assertNull(new Signature("<b>", "</i>").find("x<b>bold</b>y", 0));
    }

    @Test(expected = SignatureNotSetException.class)
    public void signatureWithoutRightMarkerIsNotSet() throws Exception
    {
        multiSignatures m = sigs();
        // A signature with no right marker stops getIds with SignatureNotSetException instead of
        // extracting.
        m.signatures[1] = new Signature("<br />", null);
        m.getIds(PAGE);
    }
}
