package Sight.util.Pizza;

import static org.junit.Assert.*;

import Sight.Agents.Agent;
import Sight.tools.Team.AgentClassLoader;
import Sight.tools.xCreator.Options;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.security.Permission;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class compilerTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File src;

    /** Alternative compilers: one exits with 3, one returns normally. */
    public static class Exit3 { public static void main(String[] a) { System.exit(3); } }
    /**
     * Records the security manager it runs under, so the test can check that noExit was in place.
     */
    public static class Quiet { static SecurityManager seen; public static void main(String[] a) { seen = System.getSecurityManager(); } }
    /** An alternative compiler that runs until released. */
    public static class Slow { static final CountDownLatch go = new CountDownLatch(1); public static void main(String[] a) throws Exception { go.await(); } }

    @Before
    public void agentSource() throws Exception
    {
        new File(tmp.getRoot(), "pk").mkdir();
        src = new File(tmp.getRoot(), "pk/Echo.java");
        FileWriter w = new FileWriter(src);
        w.write("package pk;\npublic class Echo extends Sight.Agents.Agent {\n  public String hi(int n) { return \"hi \" + n; }\n}\n");
        w.close();
        Options.current.setExeFolder(tmp.getRoot().getAbsolutePath());
    }

    @After
    public void noAlternative()
    {
        Options.current.properties.remove("java_compiler_path");
        Options.current.properties.remove("java_compiler_class");
        Options.current.setExeFolder(null);
        // Any security manager left by a test is removed, so the next test starts without one.
        System.setSecurityManager(null);
        for (Window w : Window.getWindows()) w.dispose();
    }

    void alternative(Class c)
    {
        Options.current.properties.setProperty("java_compiler_path", tmp.getRoot().getAbsolutePath());
        Options.current.properties.setProperty("java_compiler_class", c.getName());
    }

    @Test
    public void compilesAnAgentThatTheTeamLoaderLoads() throws Throwable
    {
        assertEquals(0, compiler.compile(src.getAbsolutePath()));
        // noExit must be gone once the compile returns.
        assertNull(System.getSecurityManager());
        Class c = AgentClassLoader.loader.Load(new File(tmp.getRoot(), "pk/Echo.class"));
        assertEquals("pk.Echo", c.getName());
        assertTrue(c.newInstance() instanceof Agent);
    }

    @Test
    public void noExitTrapsTheExitAndIsRemovedAfterwards() throws Throwable
    {
        alternative(Exit3.class);
        // The alternative compiler's System.exit(3) is trapped and returned as the code; the JVM
        // keeps running.
        assertEquals(3, compiler.compile(src.getAbsolutePath()));
        assertNull(System.getSecurityManager());
    }

    @Test
    public void aCompilerThatReturnsIsNotReadAsStillRunning() throws Throwable
    {
        alternative(Quiet.class);
        assertEquals(0, compiler.compile(src.getAbsolutePath()));
        assertTrue(Quiet.seen instanceof noExit);
        assertNull(System.getSecurityManager());
    }

    /** As setSecurityManager on Java 18+: the failure comes before compiling starts. */
    @Test
    public void aFailureBeforeCompilingGivesACodeAndNoExitIsNotLeft() throws Throwable
    {
        SecurityManager refuseOnce = new SecurityManager() {
            int refuse = 1;
            public void checkPermission(Permission p) {
                // Only the first setSecurityManager call is refused, so installing noExit fails
                // and later calls succeed.
                if (p.getName().equals("setSecurityManager") && refuse-- > 0) throw new SecurityException("refused");
            }
            public void checkPermission(Permission p, Object c) {}
        };
        System.setSecurityManager(refuseOnce);
        // 777 is returned when noExit cannot be installed, and the manager that was there stays.
        assertEquals(777, compiler.compile(src.getAbsolutePath()));
        assertSame(refuseOnce, System.getSecurityManager());
    }

    /** the compile's progress window once it shows */
    static frmCompiling progress() throws InterruptedException
    {
        // Polls every 50 ms with no time limit until the progress window is showing.
        for (;;) {
            for (Window w : Window.getWindows())
                if (w instanceof frmCompiling && w.isShowing()) return (frmCompiling) w;
            Thread.sleep(50);
        }
    }

    static void close(final Window w) throws Exception
    {
        // Closed on the event thread with WINDOW_CLOSING, as a user closing the window would.
        SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    @Test
    public void closingTheProgressWindowGivesTheOutputBackDuringOrAfterACompile() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        PrintStream out = System.out;
        alternative(Exit3.class);
        // The compile has already returned 3 here; closing the window afterwards must still give
        // System.out back.
        assertEquals(3, guiCompiler.compile(src));
        frmCompiling f = progress();
        close(f);
        assertSame(out, System.out);
        assertFalse(f.isDisplayable());

        alternative(Slow.class);
        final int[] code = {0};
        // Slow blocks, so the compile runs on its own thread while the window is closed.
        Thread t = new Thread(() -> code[0] = guiCompiler.compile(src));
        t.start();
        f = progress();
        close(f);
        // Closing during the compile ends the wait; the thread is expected to have returned -1
        // within 5 s, before Slow is released.
        t.join(5000);
        Slow.go.countDown();
        while (System.getSecurityManager() != null) Thread.sleep(50);
        assertEquals(-1, code[0]);
        assertSame(out, System.out);
        assertFalse(f.isDisplayable());
    }
}
