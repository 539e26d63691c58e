package tallaNix;

import static org.junit.Assert.*;

import Sight.Structures.Strings;
import Sight.tools.xSignature.Signature;
import Sight.tools.xSignature.multiSignatures;

import java.awt.Color;

import org.junit.Test;

public class msEditorPanelTest
{
    /**
     * Two rows, each with an id between <tr> and <br> and a value between <br> and </tr>.
     */
    static final String PAGE = "<b>start</b><tr>id1<br>x</tr><tr>id2<br>y</tr><i>end</i>";

    static msEditorPanel editor()
    {
        msEditorPanel m = new msEditorPanel();
        m.specifyPossibleMarks("Field 1,Start from,Far start,No result");
        m.jE.setText(PAGE);
        return m;
    }

    @Test
    public void marksRegionsAndReadsThemBackByLabel() throws Exception
    {
        msEditorPanel m = editor();
        // as xStalkerSamplePanel marks a found item, and as the user marks fields
        m.jE.mark(new sightRegionMark(PAGE.indexOf("id2"), PAGE.indexOf("id2") + 3, "1", Color.red), Insert.NO_OVERRIDE);
        // id2 is marked before id1, yet getMarkedIds gives them in text order, as the first
        // assertion shows.
        m.jE.mark(new sightRegionMark(PAGE.indexOf("id1"), PAGE.indexOf("id1") + 3, "1", Color.red), Insert.NO_OVERRIDE);
        m.findSelect("<b>start</b>", "\u00BB", Insert.NO_OVERRIDE);
        Strings zero = new Strings();
        zero.add("<i>end</i>");
        zero.add("not there");
        // Only texts found in the page are marked, so "not there" adds no region.
        m.findSelect(zero, "00", Insert.NO_OVERRIDE);
        m.findSelect((String) null, "\u00BB\u00BB", Insert.NO_OVERRIDE);

        assertArrayEquals(new String[] {"id1", "id2"}, m.jE.getMarkedIds()[0]);
        assertEquals(1, m.jE.getMarkedIds().length);
        assertEquals("<b>start</b>", m.jE.getMarkedRegion("\u00BB"));
        assertNull(m.jE.getMarkedRegion("\u00BB\u00BB"));
        assertEquals("<i>end</i>", m.jE.getMarkedRegions("00").toString());
        // A label that was never used gives an empty array, not null.
        assertEquals(0, m.jE.getMarkedRegions("E").length);
        msHighLightSet all = ((msTextAreaPainter) m.jE.getPainter()).getHighLightedRegions();
        assertEquals(4, all.length());
        assertEquals("<b>start</b>", all.getMarkedRegion(PAGE, new sStringFilter("\u00BB")));
    }

    @Test
    public void panelAsListenerMarksFoundItemsAndFiltersMatchLabelsExactly() throws Exception
    {
        msEditorPanel m = editor();
        multiSignatures sigs = new multiSignatures();
        sigs.signatures = new Signature[] {new Signature("<tr>", "<br>"), new Signature("<br>", "</tr>")};
        m.findSelect("<b>start</b>", "\u00BB\u00BB+", Insert.NO_OVERRIDE);
        m.findSelect("<b>start</b>", "\u00BB+", Insert.NO_OVERRIDE);
        // The panel is the listener, so each found item is marked with its field number plus "+".
        sigs.getIds(PAGE, m); // as the 002 sample panel does
        assertEquals("id1\nid2", m.jE.getMarkedRegions("1+").toString());
        assertEquals("x\ny", m.jE.getMarkedRegions("2+").toString());

        m.jE.unMarkMatching(new sStringFilter("\u00BB+"));
        assertNull(m.jE.getMarkedRegion("\u00BB+"));
        assertEquals("<b>start</b>", m.jE.getMarkedRegion("\u00BB\u00BB+"));
        m.jE.unMarkAll();
        assertEquals(0, m.jE.getMarkedIds().length);
    }
}
