package Sight.band.Forums;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class bFrameTest
{
    @BeforeClass
    public static void standIn() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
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
        assertEquals("The Message is required.", f.jInfo.getText());
        f.jMessage.setText("This is a test message");
        f.bSend.doClick();
        for (int i = 0; i < 100 && !f.jInfo.getText().equals("The message has been sent."); i++) Thread.sleep(100);
        assertEquals("The message has been sent.", f.jInfo.getText());
        assertFalse(f.bSend.isEnabled());
        f.dispose();
    }
}
