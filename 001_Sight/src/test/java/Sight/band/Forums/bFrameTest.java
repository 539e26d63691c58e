package Sight.band.Forums;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class bFrameTest
{
    @BeforeClass
    public static void standIn() throws Exception
    {
        // The frame needs a display, so headless runs skip the class.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Paired with direct() in the AfterClass method.
        impl.WebAgentsTest.standIn();
    }

    @AfterClass
    public static void direct()
    {
        impl.WebAgentsTest.direct();
    }

    @Test
    public void sendPostsTheFeedback() throws Exception
    {
        bFrame f = new bFrame();
        f.jMessage.setText("short");
        f.bSend.doClick();
        // A message as short as "short" is rejected and nothing is sent.
        assertEquals("The Message is required.", f.jInfo.getText());
        f.jMessage.setText("This is a test message");
        f.bSend.doClick();
        // The result appears later; poll for up to 10 seconds.
        for (int i = 0; i < 100 && !f.jInfo.getText().equals("The message has been sent."); i++) Thread.sleep(100);
        assertEquals("The message has been sent.", f.jInfo.getText());
        // Once the message is sent, Send is disabled.
        assertFalse(f.bSend.isEnabled());
        f.dispose();
    }

    /** A post that fails is not reported as sent, and Send stays usable for a retry. */
    @Test
    public void failedSendCanBeRetried() throws Exception
    {
        // onceSent is static, so it is cleared before this frame is made.
        bFrame.onceSent = false;
        // The previous port is put back in finally.
        String port = System.setProperty("http.proxyPort", "1");
        try {
            bFrame f = new bFrame();
            f.jMessage.setText("This message finds no forum");
            f.bSend.doClick();
            // each interrupt cuts one of the agent's waits between retries
            for (int i = 0; i < 300 && f.jInfo.getText().equals("Sending the message..."); i++) {
                for (Thread t : Thread.getAllStackTraces().keySet())
                    if (Arrays.toString(t.getStackTrace()).contains("bFrame$")) t.interrupt();
                Thread.sleep(100);
            }
            assertNotEquals("The message has been sent.", f.jInfo.getText());
            assertTrue(f.bSend.isEnabled());
            // A fresh frame's Send is enabled as well.
            assertTrue(new bFrame().bSend.isEnabled());
            f.dispose();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
