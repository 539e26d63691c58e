package Sight.Agents.util;

import static org.junit.Assert.*;

import Sight.Agents.Signals.VeryLongException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Executor's commands and xInputStream's size limit. */
public class streamsTest
{
    /**
     * Writes a /bin/sh script to a temporary file, marks it executable and returns its path; the
     * file is removed when the JVM exits.
     */
    static String script(String text) throws Exception
    {
        File f = File.createTempFile("cmd", ".sh");
        Files.write(f.toPath(), ("#!/bin/sh\n" + text).getBytes());
        f.setExecutable(true);
        f.deleteOnExit();
        return f.getPath();
    }

    @Test(timeout = 10000)
    public void commandsWritingToStderrRunToTheirEnd() throws Exception
    {
        try {
            // Twenty thousand stderr lines must not stall the command; exec still fails, and the
            // cause carries the stderr text.
            Executor.exec(script("yes warning | head -n 20000 >&2\necho out\n"));
            fail();
        } catch (FatalAgentException exc) {
            assertEquals("warning", exc.getCause().getMessage());
        }
        String cmd = script("echo a\nsleep 1\necho warning >&2\necho b\n");
        // Stderr written after a pause does not cut the stream short; the stdout lines from both
        // sides of it arrive.
        assertEquals("a\nb\n", new String(Executor.execOpeningStream(cmd).readAllBytes()));
    }

    @Test
    public void wholeArrayReadsStopAtTheSizeLimit() throws Exception
    {
        xInputStream in = new xInputStream(new ByteArrayInputStream(new byte[100]), null);
        // Limit 50 over 100 bytes: the first 40-byte read fits, but a second would reach 80 and
        // must throw.
        in.sizeLimit = 50;
        byte[] b = new byte[40];
        assertEquals(40, in.read(b));
        try {
            in.read(b);
            fail();
        } catch (VeryLongException exc) {
        }
    }
}
