package Sight.Agents.Prototypes;

import static org.junit.Assert.*;

import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.FatalAgentException;
import Sight.Structures.AMap;
import Sight.tools.xPlain.multiSignatures;

import org.junit.Test;

public class sightGeneratedAgentTest
{
    public static class Row extends Sight.Record { public String Name, Score; }

    static class Plain extends preformattedResponseAgent
    {
        Plain()
        {
            // Two columns are read between the "BEGIN" and "END" lines; text outside them is
            // ignored.
            signatures = new multiSignatures();
            signatures.Columns = 2;
            signatures.top = "BEGIN";
            signatures.bottom = "END";
            preScan = new preScan();
            preScan.errorCases = new String[] {"Server error"};
            preScan.zeroCases = new String[] {"No hits"};
        }
        protected AMap getFormParameters(Object request) { return null; }
        public Class getRecordClass() { return Row.class; }
        public Sight.Record createRecord(String[] row)
        {
            Row r = new Row();
            r.Name = row[0];
            r.Score = row[1];
            return r;
        }
        public Sight.Result resultFromString(String response) { return null; }
    }

    @Test
    public void preformattedRowsBecomeRecordsOfTheRecordClass() throws Exception
    {
        // The empty line gives no row. The last column takes the rest of the line ("7 extra"), and
        // getKey joins the fields with ":".
        Object[] a = new Plain().createResultArray("head BEGIN\nalpha 12\n\nbeta 7 extra\nEND tail");
        assertTrue(a instanceof Row[]);
        assertEquals(2, a.length);
        assertEquals("alpha:12", ((Row) a[0]).getKey());
        assertEquals("beta:7 extra", ((Row) a[1]).getKey());
    }

    @Test
    public void zeroPageGivesNoRecordsAndErrorPageIsFatal() throws Exception
    {
        // A zero case anywhere in the page, even before BEGIN, gives an empty array that is still
        // typed Row[], not null.
        Object[] a = new Plain().createResultArray("No hits BEGIN\nalpha 12\nEND");
        assertTrue(a instanceof Row[]);
        assertEquals(0, a.length);
        try {
            // An error case throws FatalAgentException instead of returning rows.
            new Plain().createResultArray("Server error BEGIN\nalpha 12\nEND");
            fail();
        } catch (FatalAgentException exc) {
        }
    }

    @Test
    public void plainSequenceKeepsLettersAndStops()
    {
        // Digits, blanks, line breaks and '.' are dropped, while letters of either case and '*'
        // are kept.
        assertEquals("ACGTnn*", sightGeneratedAgent.getPlainSequence(" 1 ACG T\n61 nn*.\r\n"));
    }
}
