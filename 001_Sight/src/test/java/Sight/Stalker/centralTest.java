package Sight.Stalker;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class centralTest
{
    /**
     * Three table rows, each a bold name followed by an italic number.
     */
    static final String PAGE = "<html><body><table>"
        + "<tr><td><b>alpha</b></td><td><i>12</i></td></tr>\n"
        + "<tr><td><b>beta</b></td><td><i>345</i></td></tr>\n"
        + "<tr><td><b>gamma</b></td><td><i>6</i></td></tr>\n"
        + "</table></body></html>";

    /**
     * Marks the first match of value at or after from as an item of the given field.
     */
    static void mark(central c, int field, String value, int from)
    {
        int a = PAGE.indexOf(value, from);
        c.mindItem(field, a, a + value.length(), PAGE);
    }

    /** the name and number of each of the three records, marked */
    static central marked()
    {
        central c = new central();
        String[][] records = {{"alpha", "12"}, {"beta", "345"}, {"gamma", "6"}};
        for (int r = 0; r < records.length; r++)
        {
            // Searching from the row start keeps each value inside its own row.
            int row = PAGE.indexOf("<b>" + records[r][0]);
            mark(c, 0, records[r][0], row);
            mark(c, 1, records[r][1], row);
        }
        return c;
    }

    @Test
    public void learnsLandmarksForTheRecordsAndEachField() throws Exception
    {
        central c = marked();
        c.close();

        Landmark group = c.getGroup()[0];
        // The search starts at the end of the first row, so the record found is the second one,
        // beta.
        assertTrue(group.find(PAGE, PAGE.indexOf("</tr>")) > 0);
        String record = group.getFoundValue();
        Landmark[][] land = c.getLand();
        // One landmark column per field: the name and the number.
        assertEquals(2, land.length);
        land[0][0].find(record, 0);
        assertEquals("beta", land[0][0].getFoundValue());
        land[1][0].find(record, 0);
        assertEquals("345", land[1][0].getFoundValue());
    }

    @Test
    public void reversedItemIsSkipped()
    {
        central c = new central();
        // Left 10 is past right 5, so the item is dropped and not stored.
        c.mindItem(0, 10, 5, PAGE);
        assertEquals(0, c.itList.items.size());
    }

    @Test
    public void variatorWidensTheRightPattern()
    {
        // The words after abc are separated by ";:". The first variant keeps that literal
        // separator, and the second widens it to \W+.
        String x = "xxx;:abc;:def;:ghi;:";
        int a = x.indexOf("abc");
        Landmark l = new Landmark(new item(a, a + 3, x, 0), 1, 1);
        List variants = new ArrayList();
        new Variator().wordVariateRight(l, variants);
        assertTrue(variants.size() >= 2);
        for (int i = 0; i < variants.size(); i++)
        {
            Landmark v = (Landmark) variants.get(i);
            assertTrue(v.valid());
            assertTrue(v.pRight.length() > l.pRight.length());
        }
        assertEquals(";:", ((Landmark) variants.get(0)).pRight);
        assertEquals(";\\W+", ((Landmark) variants.get(1)).pRight);
    }

    @Test
    public void variatorGeneralisesDigitRunsOfTheLeftWord()
    {
        // The left word row12 has a digit run. The first variant must also match row345, and the
        // second reduces the left context to \w+>.
        String x = "; row12>alpha<x";
        int a = x.indexOf("alpha");
        List variants = new ArrayList();
        new Variator().wordVariateLeft(new Landmark(new item(a, a + 5, x, 0), 1, 1), variants);
        Landmark v = (Landmark) variants.get(0);
        assertTrue(v.find("; row345>beta<x", 0) >= 0);
        assertEquals("beta", v.getFoundValue());
        assertEquals("\\w+>", ((Landmark) variants.get(1)).pLeft);
    }

    @Test
    public void landmarksTakeThePageTextLiterally()
    {
        // Each case puts ( ) { } or | around the value. The landmark must match them literally,
        // and a search from one past the first value must find the second.
        String[][] cases = {{"x(12)y(345)z", "12", "345"}, {"{ab}{cd}", "ab", "cd"}, {"a|b|c|", "b", "c"}};
        for (int i = 0; i < cases.length; i++)
        {
            String x = cases[i][0];
            int a = x.indexOf(cases[i][1]);
            Landmark l = new Landmark(new item(a, a + cases[i][1].length(), x, 0), 1, 1);
            assertTrue(l.find(x, 0) >= 0);
            assertEquals(cases[i][1], l.getFoundValue());
            l.find(x, a + 1);
            assertEquals(cases[i][2], l.getFoundValue());
        }
    }

    @Test
    public void closingLandMarkTakesTheLeftContext()
    {
        String x = "<td><i>12";
        // The item runs to the end of the text, so it has no right context. find reports one
        // before the value: 6 for "12" at 7.
        closingLandMark l = new closingLandMark(new item(x.indexOf("12"), x.length(), x, 0), 1);
        assertTrue(l.valid());
        assertEquals(x.indexOf("12") - 1, l.find(x, 0));
        assertEquals("12", l.getFoundValue());
    }

    @Test
    public void groupedItemsKeepTheirAreasInsideTheGroup()
    {
        central c = marked();
        // One second-level tuple per marked row, so three.
        Object[] groups = c.itList.getSecondLevelTuples().toArray();
        assertEquals(3, groups.length);
        for (int g = 0; g < groups.length; g++)
        {
            itemList inner = new itemList();
            Object[] marks = ((markedItem) groups[g]).marks.toArray();
            // The second mark of each group, the number, has an empty right border.
            assertEquals("", ((item) marks[1]).righBorder());
            for (int i = 0; i < marks.length; i++) inner.add((item) marks[i]);
            // Surroundings computed within one group must still enclose each item.
            inner.computeSurroundings();
            for (int i = 0; i < inner.items.size(); i++)
            {
                item it = (item) ((List) inner.items.get(i)).get(0);
                assertTrue(it.toString(), it.sLeft <= it.left && it.right <= it.sRight);
            }
        }
    }
}
