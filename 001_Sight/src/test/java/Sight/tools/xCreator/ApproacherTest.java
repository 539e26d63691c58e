package Sight.tools.xCreator;

import static org.junit.Assert.*;

import org.junit.Test;

public class ApproacherTest
{
    /**
     * The first PRE block lies before far_start, so getting "skip" back would mean far_start was
     * ignored.
     */
    static final String PAGE = "<h1>Result</h1><PRE>skip</PRE><H2>Table</H2><PRE>a 1\nb 2\n</PRE>>> end";

    static Approacher region()
    {
        Approacher a = new Approacher();
        a.far_start = "<H2>Table</H2>";
        a.top = "<PRE>";
        a.bottom = "</PRE>";
        return a;
    }

    @Test
    public void cutsAfterFarStartAndTopUpToBottom() throws Exception
    {
        assertEquals("a 1\nb 2\n", region().approach(PAGE));
        Approacher open = new Approacher();
        // With only top set, the result runs from after top to the end of the page.
        open.top = ">> ";
        assertEquals("end", open.approach(PAGE));
    }

    @Test(expected = Approacher.ReturnEmptyResultException.class)
    public void missingMarkerGivesEmptyResult() throws Exception
    {
        Approacher a = region();
        a.bottom = "</TABLE>";
        a.approach(PAGE);
    }

    @Test
    public void errorCasesWinOverZeroCasesAndRequiredStringsMustBePresent() throws Exception
    {
        Approacher a = region();
        a.zeroCases = new String[] {"Result"};
        try { a.approach(PAGE); fail(); } catch (Approacher.ReturnEmptyResultException e) {}
        // Only "skip" occurs in the page. One matching error case is enough, and it wins over the
        // zero case that is still set.
        a.errorCases = new String[] {"nothing", "skip"};
        try { a.approach(PAGE); fail(); } catch (Approacher.ReturnErrorException e) {}
        a = region();
        // "Footer" is absent, so a single missing required string gives an error rather than an
        // empty result.
        a.requiredStrings = new String[] {"Table", "Footer"};
        try { a.approach(PAGE); fail(); } catch (Approacher.ReturnErrorException e) {}
    }
}
