package Sight.util.Pizza;

import static org.junit.Assert.*;

import Sight.Agents.Agent;
import Sight.tools.Team.AgentClassLoader;
import Sight.tools.xCreator.Options;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;

import org.junit.After;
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
    public static class Quiet { static SecurityManager seen; public static void main(String[] a) { seen = System.getSecurityManager(); } }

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
        System.setSecurityManager(null);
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
        assertNull(System.getSecurityManager());
        Class c = AgentClassLoader.loader.Load(new File(tmp.getRoot(), "pk/Echo.class"));
        assertEquals("pk.Echo", c.getName());
        assertTrue(c.newInstance() instanceof Agent);
    }

    @Test
    public void noExitTrapsTheExitAndIsRemovedAfterwards() throws Throwable
    {
        alternative(Exit3.class);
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
                if (p.getName().equals("setSecurityManager") && refuse-- > 0) throw new SecurityException("refused");
            }
            public void checkPermission(Permission p, Object c) {}
        };
        System.setSecurityManager(refuseOnce);
        assertEquals(777, compiler.compile(src.getAbsolutePath()));
        assertSame(refuseOnce, System.getSecurityManager());
    }
}
