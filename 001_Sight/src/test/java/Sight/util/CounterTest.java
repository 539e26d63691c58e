package Sight.util;

import static org.junit.Assert.*;

import Sight.Log.LogFileOpener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class CounterTest
{
    static Document parse(String xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    public void toXMLIsWellFormed() throws Exception
    {
        File dir = Files.createTempDirectory("log").toFile();
        // Counter files go to the log folder, here a temporary one. It is reset afterwards.
        LogFileOpener.setLogFolder(dir.getPath());
        try {
            Counter c = new Counter("hits");
            // A counter with no keys must still give a document with the counter root.
            assertEquals("counter", parse(c.toXML()).getDocumentElement().getTagName());
            c.increment("a");
            c.increment("a");
            Document d = parse(c.toXML());
            assertEquals("hits", d.getElementsByTagName("file").item(0).getTextContent());
            assertEquals("a", d.getElementsByTagName("key").item(0).getTextContent());
            // Two increments of "a" give the value 2.
            assertEquals("2", d.getElementsByTagName("value").item(0).getTextContent());
        } finally {
            LogFileOpener.setLogFolder(null);
        }
    }
}
