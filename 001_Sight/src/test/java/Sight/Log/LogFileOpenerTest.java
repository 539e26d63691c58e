package Sight.Log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LogFileOpenerTest
{
    /** Closing the streams handed out with logging switched off leaves the console open. */
    @Test
    public void closingAStreamThatIsOffKeepsTheConsole()
    {
        // The console is swapped for a buffer so the test can see what still prints after the
        // closes; finally restores it even if a close throws.
        PrintStream console = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            LogFileOpener.Open("off", false).close();
            LogFileOpener.OpenXML("off", false).close();
            System.out.println("still shown");
        } finally {
            System.setOut(console);
        }
        assertEquals("still shown", bytes.toString().trim());
    }
}
