package Sight.io.file;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLStreamTest
{
    @Test
    public void nestsElementsInsideTheOutputRoot() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XMLStream x = new XMLStream(new PrintStream(bytes));
        // A field written before any open still lands inside the root output. Text with <, &,
        // quotes and é must parse back unchanged.
        x.field("task", "a<b & \"c\" \u00e9");
        x.open("cell", "name", "x&y");
        x.open("record");
        // '$' is not allowed in an XML name and is written as '_', giving this_0.
        x.field("this$0", null);
        // xml() writes markup as it is, so <raw/> becomes an element.
        x.xml("<raw/>");
        x.close("record");
        x.close("cell");
        x.close("output");
        x.close();
        // A second close is allowed and leaves the document well formed.
        x.close();

        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(bytes.toByteArray()));
        Element root = d.getDocumentElement();
        assertEquals("output", root.getTagName());
        assertEquals("a<b & \"c\" \u00e9", root.getElementsByTagName("task").item(0).getTextContent());
        Element cell = (Element) root.getElementsByTagName("cell").item(0);
        assertEquals("x&y", cell.getAttribute("name"));
        Element record = (Element) cell.getElementsByTagName("record").item(0);
        assertEquals(1, record.getElementsByTagName("this_0").getLength());
        assertEquals(1, record.getElementsByTagName("raw").getLength());
    }

    /** A stream closed at shutdown before its elements were closed is still well formed. */
    @Test
    public void closeEndsTheOpenElements() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XMLStream x = new XMLStream(new PrintStream(bytes));
        x.open("task");
        x.open("cell", "name", "c");
        // This close alone ends cell, task and the root element.
        x.close();
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(1, d.getElementsByTagName("cell").getLength());
    }
}
