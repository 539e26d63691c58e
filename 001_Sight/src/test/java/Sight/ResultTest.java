package Sight;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResultTest
{
    public static String Shared = "static";

    /**
     * A non-static inner class, so it holds a reference to the outer instance; the key still lists
     * only a, b and n, and the static Shared stays out.
     */
    public class Query extends Request { public String b = "2", a = "1"; public int n = 3; }

    public static class Hit extends Record { public String Id, Acc; }

    public static class Hits extends Result
    {
        public Hit[] a;
        /**
         * Level 0 gives the bare id, and other levels prefix "hit ", which the expected reports
         * depend on.
         */
        public CharSequence getReportForRecord(Object o, int level) { return level == 0 ? ((Hit) o).Id : "hit " + ((Hit) o).Id; }
    }

    static Hit hit(String id)
    {
        Hit h = new Hit();
        h.Id = id;
        h.Acc = "X" + id;
        return h;
    }

    @Test
    public void requestKeyListsInstanceFieldsSortedByName()
    {
        assertEquals("a=1&b=2&n=3", new Query().getKey());
    }

    @Test
    public void reportJoinsRecordsByLevel()
    {
        Hits r = new Hits();
        r.setAgentSignature("Agent");
        // With no records set, the report is the fixed text.
        assertEquals("nothing found", r.getReport(0));
        r.setRecordArray(new Hit[] {hit("1"), hit("2")});
        assertEquals("1, 2", r.getReport(0));
        assertEquals("Agent: hit 1, hit 2", r.toString());
        assertEquals("Agent: hit 1<br>hit 2", r.getReport(2));
        // The key joins Acc:Id for each record with "|".
        assertEquals("X1:1|X2:2", r.getKey());
    }
}
