package Sight.tools.xCreator.htmlFrame;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class stalkerFrameTest
{
    static final String PAGE = "<html><body><h1>Hits</h1>\n<p>gene <b>BRCA1</b> &amp; TP53 on chr17</p></body></html>";

    /**
     * Searches the rendered document text, not the HTML source. Offsets passed to select are view
     * positions.
     */
    static void select(stalkerFrame f, String shown) throws Exception
    {
        String view = f.getDocument().getText(0, f.getDocument().getLength());
        int p = view.indexOf(shown);
        assertTrue(shown, p >= 0);
        f.select(p, p + shown.length());
    }

    /** A selection in the rendered page is reported as the positions of that text in the source. */
    @Test
    public void markGivesSourcePositions() throws Exception
    {
        stalkerFrame f = new stalkerFrame(true, true);
        // An unparsable default base must not stop the page from loading.
        f.setDefaultBase("not a url");
        f.setText(PAGE);
        assertEquals(PAGE, f.html);
        select(f, "BRCA1 & TP53");
        Text t = f.mark("Field 1", Color.black, Color.yellow);
        // View text "BRCA1 & TP53" maps back over the closing tag and the entity. The five source
        // characters "&amp;" stand for one shown "&".
        assertEquals("BRCA1</b> &amp; TP53", PAGE.substring(t.from, t.to));
        assertEquals("Field 1", t.how);
        // asp keeps the selection end in view coordinates, unlike from and to.
        assertEquals(f.getSelectionEnd(), t.asp);
        select(f, "Hits");
        Text h = f.mark("A", Color.black, Color.green);
        assertEquals("Hits", PAGE.substring(h.from, h.to));
        assertEquals(2, f.selections.size());
        // undo removes only the latest mark, leaving the first one in place.
        f.undo();
        assertEquals(1, f.selections.size());
        assertSame(t, f.selections.get(0));
        f.removeMark(t);
        assertTrue(f.selections.isEmpty());
    }

    @Test
    public void longPageNeedsSeveralDigits() throws Exception
    {
        StringBuffer b = new StringBuffer("<html><body><p>");
        // Each "<i>x</i> " is 9 characters. With the 15-character prefix, "target" starts at
        // source offset 15 + 2700 + 3 = 2718, a four-digit position.
        for (int i = 0; i < 300; i++) b.append("<i>x</i> ");
        String page = b.append("<b>target</b></p></body></html>").toString();
        stalkerFrame f = new stalkerFrame(true, false);
        f.setText(page);
        select(f, "target");
        Text t = f.mark("Field 2", Color.black, Color.yellow);
        assertEquals("target", page.substring(t.from, t.to));
        f.setText(PAGE);
        // setText starts a new page and clears every mark.
        assertTrue("a new page drops the marks", f.selections.isEmpty());
    }

    @Test(expected = cannotMark.class)
    public void noSelectionCannotBeMarked() throws Exception
    {
        stalkerFrame f = new stalkerFrame(true, true);
        f.setText(PAGE);
        f.mark("Field 1", Color.black, Color.yellow);
    }

    @Test(expected = cannotMark.class)
    public void previewCannotMark() throws Exception
    {
        // The no-argument frame is a preview and refuses to mark even with a selection.
        stalkerFrame f = new stalkerFrame();
        f.setText(PAGE);
        select(f, "Hits");
        f.mark("Field 1", Color.black, Color.yellow);
    }
}
