package Sight.Agents.util;

import static org.junit.Assert.*;

import Sight.io.GUI.ThreadInfoLabel;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

public class PFrameTest
{
    @Test
    public void monitorOpensWithAllTabsAndThreadIcons()
    {
        // Opens real windows, so the test is skipped on a headless machine.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Pind.showConsoles();
        assertNotNull(Pind.Frame);
        assertTrue(Pind.Frame.isVisible());
        assertEquals(4, Pind.Frame.Message_pane.getTabCount());
        assertNotNull(Pind.icons[Pind.CALCULATOR]);
        // Setting NET_ON for a URL must show on the current thread's label as that code and icon.
        Pind.Net("http://localhost/x", Pind.NET_ON, "header");
        ThreadInfoLabel l = Pind.getThreadLabel(Thread.currentThread());
        assertEquals(Pind.NET_ON, l.getCurrentIconCode());
        assertSame(Pind.icons[Pind.NET_ON], l.getIcon());
    }

    @Test
    public void threadLabelsAreBoundAndReused() throws Exception
    {
        ThreadInfoLabel[] labels = {new ThreadInfoLabel(), new ThreadInfoLabel()};
        // Started and joined, so the thread has finished before its label is asked for.
        Thread done = new Thread();
        done.start();
        done.join();
        // The first call binds a free label to the current thread, and later calls for that thread
        // return the same one.
        ThreadInfoLabel mine = ThreadInfoLabel.getLabel(labels);
        assertSame(mine, ThreadInfoLabel.getLabel(labels, Thread.currentThread()));
        ThreadInfoLabel other = ThreadInfoLabel.getLabel(labels, done);
        assertNotSame(mine, other);
        // a finished thread frees its label
        assertSame(other, ThreadInfoLabel.getLabel(labels, new Thread()));
        // An empty label array gives null.
        assertNull(ThreadInfoLabel.getLabel(new ThreadInfoLabel[0]));
    }
}
