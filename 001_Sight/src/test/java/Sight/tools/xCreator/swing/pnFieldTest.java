package Sight.tools.xCreator.swing;

import static org.junit.Assert.*;

import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.robot_maker;

import javax.swing.JPanel;

import org.junit.Test;

public class pnFieldTest
{
    static Field field(int recNum, String name)
    {
        Field f = new Field();
        f.recNum = recNum;
        f.name = name;
        f.dataType = "CharSequence";
        return f;
    }

    /** The field panel of a generator gives robot_maker its Field list, with the user's edits. */
    @Test
    public void fieldPanelsGiveTheEditedFields()
    {
        JPanel fields = new JPanel();
        Field a = field(0, "field_0"), b = field(1, "field_1");
        pnField pa = new pnField(), pb = new pnField();
        pa.setField(a);
        pb.setField(b);
        fields.add(pa);
        fields.add(new pnField());            // no field set: contributes nothing
        fields.add(pb);
        // The record name is trimmed: "  link " becomes "link".
        pb.jRecordName.setText("  link ");
        pb.jType.setSelectedItem("URL");
        pb.cbNoHtml.setSelected(true);
        pb.jReportLimit.setSelectedIndex(2);

        // Returns the same Field objects in panel order, skipping panels without a field. It
        // writes the edits into them and links each Field to its panel.
        Field[] got = new robot_maker().getFieldArray(fields);
        assertEquals(2, got.length);
        assertSame(a, got[0]);
        assertSame(b, got[1]);
        assertSame(pb, b.pn);
        assertEquals("link", b.name);
        assertEquals("URL", b.dataType);
        assertEquals(2, b.reportLimit);
        assertEquals("URL link", b.pn.getDeclarationString("link"));
        // With URL type and noHtml set, the raw value is stripped of HTML, passed through getURL,
        // then wrapped in new URL.
        assertEquals("new URL(getURL(noHtml(fields[1])).toString())", b.pn.getAssigmentString("fields[1]"));
        assertEquals("CharSequence r", a.pn.getDeclarationString("r"));
        assertEquals("fields[0]", a.pn.getAssigmentString("fields[0]"));
    }

    /** A Field without a name only brings new sample values; the edits shown stay. */
    @Test
    public void namelessFieldKeepsTheEdits()
    {
        pnField p = new pnField();
        p.setField(field(0, "gene"));
        p.jComment.setText("the gene");
        Field update = new Field();
        update.sampleValues = new String[] {"<b>BRCA1</b>", "TP53"};
        // A nameless Field takes the name and comment from what the panel shows, and brings only
        // its sample values.
        p.setField(update);
        assertEquals("Field 1", p.jFieldHeader.getText());
        assertEquals(2, p.jSamples.getModel().getSize());
        Field f = p.getField();
        assertSame(update, f);
        assertEquals("gene", f.name);
        assertEquals("the gene", f.comment);
        // Ticking noHtml strips tags from the shown samples: "<b>BRCA1</b>" becomes "BRCA1".
        p.cbNoHtml.doClick();
        assertEquals("BRCA1", p.jSamples.getModel().getElementAt(0));
    }

    @Test
    public void turnMakesRecordRows()
    {
        generalSamplePanel g = new generalSamplePanel() {
            public void setSample(Sight.tools.xCreator.Sample s) {}
            public Sight.tools.xCreator.Sample getSample() { return null; }
        };
        // turn transposes: output row i holds item i of each input row, padded with "" where a row
        // is short or null.
        String[][] rows = g.turn(new String[][] {{"a1", "a2", "a3"}, {"b1"}, null});
        assertEquals(3, rows.length);
        assertArrayEquals(new String[] {"a2", "", ""}, rows[1]);
        // A null input gives an empty array, not null.
        assertEquals(0, g.turn(null).length);

        ItemTable t = new ItemTable();
        t.setTable(rows);
        assertEquals(3, t.jTable.getColumnCount());
        // Row 2 column 0 is the third item of the first input row.
        assertEquals("a3", t.jTable.getValueAt(2, 0));
        t.setTable(null);
        assertEquals(0, t.jTable.getRowCount());
    }

    @Test
    public void fieldFinalGivesCodeOrNullForUntouchedEmptyField()
    {
        Sight.dds.dField choice = new Sight.dds.dField("db", "String", "database", "nr",
            new String[] {"swissprot", "nr"}, new String[] {"SwissProt", "Non-redundant"});
        pnFieldFinal pf = new pnFieldFinal(choice);
        // The default is "nr". getValue returns the code, never the label shown.
        assertEquals("nr", pf.getValue());
        pf.jChoice.setSelectedIndex(0);
        assertEquals("swissprot", pf.getValue());
        pnFieldFinal free = new pnFieldFinal(new Sight.dds.dField("q", "String", null, null));
        // An untouched free field with no default gives null rather than "".
        assertNull(free.getValue());
        free.jValue.setText("x");
        assertEquals("x", free.getValue());
    }
}
