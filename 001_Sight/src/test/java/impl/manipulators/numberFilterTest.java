package impl.manipulators;

import static org.junit.Assert.*;

import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class numberFilterTest
{
    @BeforeClass
    public static void quiet() { Pind.setConsolesSuppressed(true); }

    @AfterClass
    public static void loud() { Pind.setConsolesSuppressed(false); }

    static int passed(String x, String min, String max) throws Exception
    {
        numberFilter.Request r = numberFilter.getDefaultRequest();
        r.Filter_object = x; r.Min = min; r.Max = max;
        return ((numberFilter.Result) numberFilter.Public.go(r)).a.length;
    }

    static String range(String s, String from, String to) throws Exception
    {
        rangeSelector.Request r = rangeSelector.getDefaultRequest();
        r.Sequence = s; r.From = from; r.To = to;
        rangeSelector.Record[] a = ((rangeSelector.Result) rangeSelector.Public.go(r)).a;
        return a.length == 0 ? null : a[0].From + ".." + a[0].To + ":" + a[0].Sequence;
    }

    @Test
    public void passesOnlyNumbersInTheInterval() throws Exception
    {
        // Spaces around the number are ignored, and both bounds are inclusive, so 10 passes with
        // Max 10.
        assertEquals(1, passed(" 5 ", "1", "10"));
        assertEquals(1, passed("10", "1", "10"));
        assertEquals(0, passed("0.5", "1", "10"));
        assertEquals(0, passed("11", "1", "10"));
        // An empty Min sets no lower bound, and -7e3 reads as -7000.
        assertEquals(1, passed("-7e3", "", "0"));
        // Text that is not a number passes nothing, even with no Max.
        assertEquals(0, passed("abc", "1", null));
    }

    @Test(expected = FatalAgentException.class)
    public void missingFilterObjectIsFatal() throws Exception
    {
        passed(null, "1", "2");
    }

    @Test
    public void selectsOneBasedInclusiveClampedRange() throws Exception
    {
        // From and To are 1-based and inclusive: 3..5 of ACGTACGTAC is GTA.
        assertEquals("3..5:GTA", range("ACGTACGTAC", "3", "5"));
        // An empty From starts at 1.
        assertEquals("1..4:ACGT", range("ACGTACGTAC", "", "4"));
        // A To past the end is clamped to the length, 10.
        assertEquals("8..10:TAC", range("ACGTACGTAC", "8", "99"));
        // A From past the end gives no record, so range returns null.
        assertNull(range("ACGTACGTAC", "11", ""));
    }
}
