package Sight.dds;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.junit.Test;

public class RecordsTest
{
    /** The request description as test/new_agent.java holds it. */
    @Test
    public void rendersTheSourceOfGeneratedAgents()
    {
        // The Java value holds single backslashes; the rendered source doubles them so it compiles
        // back to the same text.
        Records r = new Records(false, new dField[] {
            new dField("Exe_command", "CharSequence", "Command line", "blastall -p blastp -d F:\\Blast\\dx\\K.aa -m 7")});
        assertEquals("new Records (false\n"
            + "  , new dField[] {\n"
            + "         new dField (\"Exe_command\", \"CharSequence\", \"Command line\", \"blastall -p blastp -d F:\\\\Blast\\\\dx\\\\K.aa -m 7\")\n"
            + "          }\n"
            + "  )", r.toString());
    }

    @Test
    public void renderedSourceCompilesAndKeepsTheValues() throws Exception
    {
        // Quotes, a newline and a leading backslash test the escaping of the rendered source.
        dField choice = new dField("Gw", null, "say \"hi\"\n", "-1",
            new String[] {"-1", "1"}, new String[] {"\\one", "two"});
        Records r = new Records(true, new dField[] {
            new dField("A", "CharSequence", null, ""), null, choice});
        // The rendered Records becomes the initialiser of a static field of class G.
        final String src = "import Sight.dds.*;\npublic class G { public static Records r = " + r + "; }";
        File dir = new File(System.getProperty("java.io.tmpdir"), "recordsTest" + System.nanoTime());
        dir.mkdirs();
        // The classpath is wherever Records was loaded from, so G can see Sight.dds.
        String cp = new File(Records.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///G.java"), JavaFileObject.Kind.SOURCE) {
            public CharSequence getCharContent(boolean ignore) { return src; }
        };
        assertTrue(src, javac.getTask(null, null, null,
            Arrays.asList("-cp", cp, "-d", dir.getPath()), null, Arrays.asList(file)).call());

        java.net.URLClassLoader l = new java.net.URLClassLoader(new java.net.URL[] {dir.toURI().toURL()},
            Records.class.getClassLoader());
        Records back = (Records) l.loadClass("G").getField("r").get(null);
        new File(dir, "G.class").delete();
        dir.delete();
        dField[] f = back.getFields();
        assertEquals(2, f.length);
        assertTrue(back.isMultiple());
        // A null comment and a null dataType come back as null, not as text.
        assertNull(f[0].comment);
        assertNull(f[1].dataType);
        assertEquals("say \"hi\"\n", f[1].comment);
        assertEquals("\\one", f[1].allowedValuesExp[0]);
        assertEquals("1", f[1].allowedValues[1]);
    }
}
