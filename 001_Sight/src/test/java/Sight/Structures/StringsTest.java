package Sight.Structures;

import static org.junit.Assert.*;

import java.util.NoSuchElementException;

import org.junit.Test;

public class StringsTest
{
    @Test
    public void scanFindsTheFirstLineContainingTheTextFromTheGivenLineOn()
    {
        Strings s = new Strings(1, 1);
        s.add("<table>");
        s.add("x");
        s.add("<td><table");
        // _scan finds a substring from the given line on and returns -1 when it is absent. scan
        // throws NoSuchElementException instead, including when it starts past the last line.
        assertEquals(0, s._scan("<table", 0));
        assertEquals(2, s._scan("<table", 1));
        assertEquals(-1, s._scan("<tr", 0));
        try {
            s.scan("<table", 3);
            fail();
        } catch (NoSuchElementException e) { }
    }

    @Test
    public void addExcAppendsOnlyMissingElements()
    {
        Strings a = new Strings(), b = new Strings();
        a.add("x");
        b.add("y");
        b.add("x");
        // Only y is missing from a, so it is appended after x; the duplicate x is skipped.
        a.addExc(b);
        assertEquals("x\ny", a.toString());
    }
}
