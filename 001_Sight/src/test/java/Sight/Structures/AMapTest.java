package Sight.Structures;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class AMapTest
{
    @Test
    public void postStringLeavesOutInstructionsAndEncodesTheRest()
    {
        AMap m = new AMap();
        m.add("connect:url", "http://x/y");
        m.add("q", "a b&c");
        m.add("url:prefix", "http://x/");
        m.add("exe:command", "ls");
        m.add("x:y", null);
        // The connect:, url: and exe: keys stay out. The rest is form-encoded: a space becomes +,
        // & becomes %26, ':' becomes %3A, and a null value is empty.
        assertEquals("q=a+b%26c&x%3Ay=", m.getPostString());
    }

    @Test
    public void exeStringWritesRequestFilesThatDeleteRequestRemoves() throws Exception
    {
        AMap m = new AMap();
        m.add("file:-i", "ACGT");
        m.add("exe:command", "blastall");
        m.add("fastaf:-q", "KKV");
        m.add("-T", "");
        m.add("_0", "db");
        m.add("ssh:host", "h");
        String s = m.getExeString(null);
        String[] t = s.split(" ");
        assertEquals(7, t.length);
        assertEquals("blastall -i", t[0] + " " + t[1]);
        assertEquals("-q", t[3]);
        assertEquals("-T db", t[5] + " " + t[6]);
        assertEquals("ACGT", new String(Files.readAllBytes(new File(t[2]).toPath())));
        // fastaf: adds a ">" line in front of the value.
        assertEquals(">\nKKV", new String(Files.readAllBytes(new File(t[4]).toPath())));
        // Given the same command line, deleteRequest removes the files it named.
        AMap.deleteRequest(s, null);
        assertFalse(new File(t[2]).exists());
        assertFalse(new File(t[4]).exists());
    }
}
