package Sight.tools;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import javax.swing.AbstractButton;

import org.junit.Assume;
import org.junit.Test;

public class teamFrameTest
{
    /**
     * Depth-first search for the first button whose text equals text exactly. Returns null when
     * none matches, so a wrong label fails the caller with a NullPointerException.
     */
    static AbstractButton button(Container c, String text)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            if (k instanceof Container && button((Container) k, text) != null) return button((Container) k, text);
        }
        return null;
    }

    @Test
    public void newRobotHidesTheDesignerUntilTheCreatorCloses() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final teamFrame f = new teamFrame();
        assertSame(f, f.team.frame);
        assertSame(f.team.getMenu(), f.getJMenuBar());
        f.setVisible(true);
        EventQueue.invokeAndWait(() -> button(f.team, "new robot").doClick());
        assertFalse(f.isVisible());
        frmCreateRobot creator = null;
        for (Frame w : Frame.getFrames()) if (w instanceof frmCreateRobot && w.isShowing()) creator = (frmCreateRobot) w;
        creator.dispose();
        // The empty task returns only after events queued before it, such as the handling of the
        // creator's dispose, have run, so visibility is checked afterwards.
        EventQueue.invokeAndWait(() -> {});
        assertTrue(f.isVisible());
        f.dispose();
    }
}
