package Sight.tools;

import static org.junit.Assert.*;

import Sight.Agents.Redirectors.preScan;
import Sight.Generators.Form;
import Sight.core.sAgent;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.tools.xCreator.codeGenerator;
import Sight.tools.xCreator.robot_maker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormRobotMakerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Form form(File dir)
    {
        Form f = new Form();
        f.Add("connect", "connect:url", "http://example.org/cgi");
        f.Add("connect", "connect:action", "post");
        // A quote and a backslash test the escaping of string literals in the generated source.
        f.Add("text", "seq:in", "AC\"GT\\");
        f.Add("submit", "go", "Go");
        f.agentName = "FormOnly";
        f.Package = "gen.one";
        f.outputFolder = dir.getPath();
        // Quotes and a newline must survive into the compiled agent.
        f.Description = "reads \"x\"\nand y";
        f.CacheExpirationTime = "7";
        f.preScan = new preScan();
        // Quotes here must also be escaped in the generated preScan setup.
        f.preScan.left = "<a href=\"";
        f.preScan.right = "\">next";
        f.preScan.zeroCases = new String[] {"No hits"};
        return f;
    }

    /** Compiles the stored source and returns the class. */
    static Class compile(File dir, String name) throws Exception
    {
        File src = new File(dir, name.replace('.', '/') + ".java");
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", dir.getPath(),
            "-cp", System.getProperty("java.class.path"), src.getPath());
        // On failure, the assertion message shows the generated source.
        assertEquals(new String(Files.readAllBytes(src.toPath())), 0, rc);
        // Parent is the test's loader, so the generated class shares the Sight types.
        return new URLClassLoader(new URL[] {dir.toURI().toURL()}, FormRobotMakerTest.class.getClassLoader()).loadClass(name);
    }

    @Test
    public void formOnlyAgentCompiles() throws Exception
    {
        File dir = tmp.getRoot();
        final Form form = form(dir);
        String code = new FormRobotMaker(new frmCreateRobot() {
            public Form getForm() { return form; }
        }).create_robot(null);
        // The key seq:in becomes the Java name Seq_in.
        assertTrue(code, code.contains("map.add(\"seq:in\", request.Seq_in);"));
        // The generated class exposes its agent through the static field Public.
        sAgent agent = (sAgent) compile(dir, "gen.one.FormOnly").getField("Public").get(null);
        assertEquals("reads \"x\"\nand y", agent.getDescription());
    }

    /** As xXML.rMaker (whose window and superclass are elsewhere), with no result fields. */
    static class xmlMaker extends robot_maker
    {
        public String getTemplateName() { return "xml_Agent.jt"; }

        public void addImportStatements(Collection x)
        {
            super.addImportStatements(x);
            x.add("org.w3c.dom.*");
        }

        String create(Form f)
        {
            // These context entries must be set before the write calls use them.
            context.put("baseClass", "Sight.Agents.Prototypes.xml_based_agent");
            context.put("allFields", new ArrayList());
            context.put("Result_dds", new Records(true, new dField[0]));
            writeDeclarations(f);
            writeRequestSubmissionPart(f);
            String s = getGeneratedCode();
            // Writes the source under f.outputFolder, where compile looks for
            // gen/one/FormOnly.java.
            store(s, f);
            return s;
        }
    }

    @Test
    public void xmlAgentWithPreScanCompiles() throws Exception
    {
        File dir = tmp.getRoot();
        String code = new xmlMaker().create(form(dir));
        assertTrue(code, code.contains("preScan.zeroCases = new String[] {\"No hits\"};"));
        compile(dir, "gen.one.FormOnly");
    }

    @Test
    public void javaNames()
    {
        // ':' and '-' each become '_' and the first letter is upper-cased; a leading digit gets a
        // '_' in front.
        assertEquals("Fastaf__i", codeGenerator.jNameStat("fastaf:-i"));
        assertEquals("_2x", codeGenerator.jNameStat("2x"));
    }
}
