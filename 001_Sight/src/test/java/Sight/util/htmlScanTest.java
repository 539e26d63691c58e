package Sight.util;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import Sight.Structures.Strings;
import org.junit.Test;

public class htmlScanTest
{
    @Test
    public void splitsTablesRowsAndCells() throws Exception
    {
        // The uppercase TABLE tag must still count, and the table inside a cell must not end the
        // outer one.
        String page = "<p>x</p><TABLE border=1><tr><th>id</th><th>name</th></tr>"
            + "<tr><td>1</td><td>one<table><tr><td>in</td></tr></table></td></tr></table>"
            + "<table><tr><td>last</td></tr></table>";
        List tables = new ArrayList(new htmlScan().getAllTables(new StringReader(page)));
        // The inner table is not listed on its own, so only the two top-level tables come back.
        assertEquals(2, tables.size());
        // Each table's text ends before its own closing tag, but keeps the whole inner table.
        assertTrue(tables.get(0).toString().endsWith("<table><tr><td>in</td></tr></table></td></tr>"));
        // th cells and uppercase TD count like td, and each tr gives one row.
        Strings[] data = new htmlScan().getTableData("<tr><th>id</th><th>name</th></tr><tr><td>1</td><TD>one</td></tr>");
        assertEquals(2, data.length);
        assertEquals("name", data[0].at(1));
        assertEquals("one", data[1].at(1));
        assertEquals("last", new htmlScan().getTableData((CharSequence) tables.get(1))[0].at(0));
    }
}
