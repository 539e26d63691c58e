package Sight.tools.Extra;

import static org.junit.Assert.*;

import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

public class scanAgentsTest
{
    @Test
    public void catalogueListsTheCompiledAgents() throws Exception
    {
        // Suppression and the log folder are both reset in finally.
        Pind.setConsolesSuppressed(true);
        File dir = Files.createTempDirectory("agents").toFile();
        File src = new File(dir, "pk/Bot.java");
        src.getParentFile().mkdirs();
        // A minimal agent whose initialiser sets the description and URL that the catalogue shows.
        Files.write(src.toPath(), ("package pk; public class Bot extends Sight.Agents.Agent {"
            + " { setDescription(\"test robot\"); setMasterURL(\"http://example.org/bot\"); } }").getBytes());
        // Without -d, Bot.class is written next to the source, inside dir.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", System.getProperty("java.class.path"), src.getPath()));
        // Agents.html is written to the log folder, here dir.
        LogFileOpener.setLogFolder(dir.getPath());
        try {
            new scanAgents().Scan(dir);
        } finally {
            LogFileOpener.setLogFolder(null);
            Pind.setConsolesSuppressed(false);
        }
        String html = new String(Files.readAllBytes(new File(dir, "Agents.html").toPath()));
        // Each row holds the description, the absolute class file path and the master URL.
        assertTrue(html, html.contains("<tr><td>test robot</td><td>" + new File(dir, "pk/Bot.class").getAbsolutePath()
            + "</td><td>http://example.org/bot</td></tr>"));
    }
}
