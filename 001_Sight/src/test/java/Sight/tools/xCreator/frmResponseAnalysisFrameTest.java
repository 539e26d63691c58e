package Sight.tools.xCreator;

import static org.junit.Assert.*;

import Sight.Agents.ServerResponse;
import Sight.Generators.Form;
import Sight.Generators.formProvider;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

public class frmResponseAnalysisFrameTest
{
    static class generator extends frmResponseAnalysisFrame
    {
        String text, base;
        public void addSample(CharSequence text, String base)
        {
            this.text = text.toString();
            this.base = base;
        }
    }

    /** A generator gets its samples from server responses and its form from the provider set. */
    @Test
    public void samplesAndFormFromProvider()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        generator g = new generator();
        // A ServerResponse goes in as the CharSequence. addSample takes its text with toString.
        g.addSample(new ServerResponse(null, "<html>page</html>"), "http://h/");
        assertEquals("<html>page</html>", g.text);
        assertEquals("http://h/", g.base);

        Form alone = g.getForm();
        // Without a provider, each call builds a new Form whose output folder is the Options Java
        // folder.
        assertEquals("not the filesystem root", Options.current.getJavaFolder(), alone.outputFolder);
        assertNotSame("a fresh form per call", alone, g.getForm());
        assertNotSame(g, g.getFormProvider());

        final Form f = new Form();
        g.setFormProvider(new formProvider() {
            public Form getForm() { return f; }
        });
        // Once a provider is set, getForm hands back the provider's own Form.
        assertSame(f, g.getForm());
        g.setTitle("T");
        // The frame title is what the generator description holds under "title".
        assertEquals("T", g.getGeneratorDescrption().get("title"));
        g.dispose();
    }
}
