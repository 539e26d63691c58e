package Sight.Agents.Prototypes;

import Sight.Agents.util.FatalAgentException;
import Sight.Structures.Strings;
import Sight.util.htmlScan;

import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one HTML table of the page, found by its path of nested tables (1-based, e.g. "2.2").
 */
public abstract class tableBasedAgent extends sightGeneratedAgent {

    public String table_position;
    public boolean ignoreFirstLine, ignoreLastLine;

    private static htmlScan scanner = new htmlScan();
    private static Pattern href = Pattern.compile("href\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

    /** rows of raw cell html */
    protected String[][] getRows(String html) throws Exception {
        // Keys have a leading dot, so a table_position of "2.2" is looked up as ".2.2".
        Object table = scanner.splitToNestedTables(html).get("." + table_position);
        if (table == null) throw new FatalAgentException("Table " + table_position + " not found.");
        Strings[] data = scanner.getTableData(table.toString());
        int from = ignoreFirstLine ? 1 : 0;
        int to = ignoreLastLine ? data.length - 1 : data.length;
        // Dropping both the first and the last line of a one-line table gives no rows rather than
        // a negative size.
        String[][] rows = new String[Math.max(0, to - from)][];
        for (int i = 0; i < rows.length; i++) rows[i] = data[from + i].toStringArray();
        return rows;
    }

    /** the absolute href of the first link in the cell, "" if there is none */
    public String getURL(String cellHtml) {
        Matcher m = href.matcher(cellHtml);
        if (!m.find()) return "";
        // The href may be double quoted, single quoted or bare, and whichever group matched is
        // used.
        String u = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
        try {
            // Relative links resolve through mkURL. If that fails, the href is returned as
            // written.
            return mkURL(u).toExternalForm();
        } catch (MalformedURLException exc) {
            return u;
        }
    }
}
