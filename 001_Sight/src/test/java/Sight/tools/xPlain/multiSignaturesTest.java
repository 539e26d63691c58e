package Sight.tools.xPlain;

import static org.junit.Assert.*;

import org.junit.Test;

public class multiSignaturesTest
{
    static multiSignatures qBlastInfo()
    {
        multiSignatures m = new multiSignatures();
        m.top = "QBlastInfoBegin";
        m.bottom = "QBlastInfoEnd";
        // Lines are split into three columns, and the third keeps the rest of the line, spaces
        // included.
        m.Columns = 3;
        m.errorCases = new String[] {"ERROR:"};
        m.zeroCases = new String[] {"No hits are being saved"};
        return m;
    }

    @Test
    public void splitsEachLineOfTheRegionIntoColumns() throws Exception
    {
        // The blank line is skipped: four lines give three rows, "RID = 7X2" gives RID, = and 7X2,
        // and "Status=WAITING" fills only the first column.
        String page = "<!--\nQBlastInfoBegin\n    RID = 7X2\n\n    RTOE = 20 s\n  Status=WAITING\nQBlastInfoEnd\n-->";
        String[][] ids = qBlastInfo().getIds(page);
        assertArrayEquals(new String[] {"RID", "RTOE", "Status=WAITING"}, ids[0]);
        // the last column keeps the rest of the line, short lines leave null cells
        assertArrayEquals(new String[] {"7X2", "20 s", null}, ids[2]);
    }

    @Test
    public void zeroCaseGivesEmptyColumnsAndErrorCaseNull() throws Exception
    {
        // A zero case gives the full number of columns, each with no rows.
        String[][] ids = qBlastInfo().getIds("QBlastInfoBegin No hits are being saved QBlastInfoEnd");
        assertEquals(3, ids.length);
        assertEquals(0, ids[2].length);
        // An error case gives null, not empty columns, so callers can tell it from no hits.
        assertNull(qBlastInfo().getIds("QBlastInfoBegin ERROR: busy QBlastInfoEnd"));
    }
}
