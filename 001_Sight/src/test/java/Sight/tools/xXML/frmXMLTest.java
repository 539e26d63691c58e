package Sight.tools.xXML;

import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.click;
import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.find;
import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.onWindow;
import static org.junit.Assert.*;

import Sight.Agents.ServerResponse;
import Sight.Generators.Form;
import Sight.Generators.formProvider;
import Sight.Structures.diString;
import Sight.hxml.converter;
import Sight.tools.Team.AgentClassLoader;
import Sight.tools.xCreator.Components.Scan;
import Sight.tools.xCreator.Components.frmSelectGenerator;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.tools.ToolProvider;
import javax.xml.transform.dom.DOMSource;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/** The XML robot: marks, XSLT, fields and the generated agent. */
public class frmXMLTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static String proxyPort;

  @Before
  public void setUp() {
    // Every test here opens frames, so all of them are skipped on a headless machine.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
  }

  @After
  public void tearDown() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** Starts the web service stand-in once (it needs ncbi-blast+) and routes HTTP through it. */
  public static void webservices() throws Exception {
    if (proxyPort == null) {
      // Port 0 lets the system choose a free port. The socket is closed so the server can bind
      // that port.
      ServerSocket s = new ServerSocket(0);
      String port = "" + s.getLocalPort();
      s.close();
      try {
        webservices.Server.main(new String[] {port});
      } catch (Exception e) {
        Assume.assumeNoException(e);
      }
      // Set only after a successful start; a failed start leaves it null, so the next call tries
      // again.
      proxyPort = port;
    }
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", proxyPort);
  }

  /** A plug-in jar holding only the manifest of a generator whose frame is in the core. */
  public static void manifestJar(File jar, String frame, String name, boolean headless) throws Exception {
    Manifest m = new Manifest();
    m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    // These attributes name the generator's frame and its label in the selector. Headless adds the
    // Headless type; frmWekaTest passes true and proceeds with proceedHeadless, while the XML
    // robot passes false and uses proceed.
    m.getMainAttributes().putValue("Sight-210-generator_frame", frame);
    m.getMainAttributes().putValue("Sight-210-generator_name", name);
    if (headless) m.getMainAttributes().putValue("Sight-210-generator_type", "Headless");
    new JarOutputStream(new FileOutputStream(jar), m).close();
  }

  /** Compiles the generated source in dir and loads its class. */
  public static Class compile(File dir, String name) throws Exception {
    File src = new File(dir, name.replace('.', '/') + ".java");
    // Compiled with the test class path so the generated source resolves the Sight classes. 0
    // means the compile succeeded.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", dir.getPath(),
        "-cp", System.getProperty("java.class.path"), src.getPath()));
    // The test's loader is the parent, so the loaded agent shares its Sight classes and the casts
    // to Sight.Agents.Request work.
    return new URLClassLoader(new URL[] {dir.toURI().toURL()}, frmXMLTest.class.getClassLoader()).loadClass(name);
  }

  /** Selects the first node of the view labelled label (or "label: text") and presses button. */
  static void mark(Container view, String label, String button) {
    JTree t = find(view, JTree.class, null);
    for (int i = 0; i < t.getRowCount(); i++)
      if ((t.getPathForRow(i).getLastPathComponent().toString() + ": ").startsWith(label + ": ")) {
        t.setSelectionRow(i);
        click(view, button);
        return;
      }
    // Reached only when no row matches the label.
    fail(label + " is not shown");
  }

  static Form form(File dir, String name) {
    Form f = new Form();
    f.agentName = name;
    f.Package = "gen.xml";
    f.outputFolder = dir.getPath();
    return f;
  }

  /** Generates the XSLT from the marks, creates the fields and the robot; returns the sample. */
  static pnSample generate(frmXML frame, int fields) {
    pnSample s = (pnSample) frame.pn.jSamples.getSelectedComponent();
    s.bGenerate.doClick();
    // The XSLT must produce Sight-record elements and the sample must show no errors before fields
    // are created.
    assertTrue(frame.pn.jXSLT.getText(), frame.pn.jXSLT.getText().contains("<Sight-record>"));
    assertEquals("", s.jErrors.getText());
    frame.pn.mnCreateFields.doClick();
    // One field per Field mark: four for the NCBI reply, three for the HTML page.
    assertEquals(fields, frame.pn.jFields.getComponentCount());
    frame.pn.mnCreate.doClick();
    return s;
  }

  @Test
  public void robotFromAnNcbiReply() throws Exception {
    webservices();
    File dir = tmp.newFolder("out");
    Scan.generatorPath = tmp.newFolder("Generators").getPath();
    manifestJar(new File(Scan.generatorPath, "xXML.jar"), "Sight.tools.xXML.frmXML", "XML robot", false);
    final Form f = form(dir, "NcbiXml");
    f.Add("connect", "connect:url", "http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi");
    f.Add("connect", "connect:action", "get");
    f.Add(new diString("view", "xml"));
    f.Add(new diString("val", "22519907"));
    InputStream in = new URL("http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?view=xml&val=22519907").openStream();
    String reply = new String(in.readAllBytes());
    in.close();

    onWindow(w -> w instanceof frmSelectGenerator, w -> {
      find((Container) w, JRadioButton.class, "XML robot").setSelected(true);
      click((Container) w, "Use selected");
    });
    // Cleared so the frame read below is the one that this proceed opens.
    frmSelectGenerator.fGenerator = null;
    frmSelectGenerator.proceed(new ServerResponse(null, reply), "http://www.ncbi.nlm.nih.gov/", new formProvider() {
      public Form getForm() { return f; }
    });
    frmXML frame = (frmXML) frmSelectGenerator.fGenerator;
    pnSample s = (pnSample) frame.pn.jSamples.getSelectedComponent();
    // The marks below are made on the tree as it is after simplifying.
    s.bSimplify.doClick();
    mark(s.msXML, "Bioseq", "Record");
    mark(s.msXML, "Seq-id_gi: 22519907", "Field");
    mark(s.msXML, "Seqdesc_title", "Field");
    mark(s.msXML, "@value = rna", "Field");
    mark(s.msXML, "Seq-inst_length", "Field");
    generate(frame, 4);
    // The one Bioseq marked as Record gives exactly one record.
    assertEquals(1, ((Document) s.getExpectedResult()).getElementsByTagName("Sight-record").getLength());

    Class c = compile(dir, "gen.xml.NcbiXml");
    Object request = c.getMethod("getDefaultRequest").invoke(null);
    // The request field for parameter "val" is named Val. A different id is asked for, so the
    // values below come from a fresh reply.
    request.getClass().getField("Val").set(request, "22519908");
    Object result = ((Sight.Agents.Request) request.getClass().getMethod("submit").invoke(request)).getResult();
    Object[] records = (Object[]) result.getClass().getField("a").get(result);
    assertEquals(1, records.length);
    Class r = records[0].getClass();
    // Hyphens in element names become underscores, and the marked attribute adds its name:
    // Seq-inst_mol with @value gives Seq_inst_mol_value.
    assertEquals("22519908", r.getField("Seq_id_gi").get(records[0]));
    assertEquals("rna", r.getField("Seq_inst_mol_value").get(records[0]));
    assertEquals("440", r.getField("Seq_inst_length").get(records[0]));
  }

  @Test
  public void robotFromAConvertedHtmlPage() throws Exception {
    File dir = tmp.newFolder("out");
    frmXML frame = new frmXML();
    frame.setFormProvider(() -> form(dir, "HtmlXml"));
    frame.pack();
    frame.setVisible(true);
    String html = "<html><body><h1>Hits</h1><table>\n<tr id=\"a1\"><td class=\"name\">alpha</td><td>12</td></tr>\n"
        + "<tr id=\"a2\"><td class=\"name\">beta</td><td>7</td></tr>\n</table></body></html>";
    // The HTML page is turned into XML before it can be shown as a sample.
    String xml = new converter().convert(html);
    frame.addSample(xml, null);
    pnSample s = (pnSample) frame.pn.jSamples.getSelectedComponent();
    mark(s.msXML, "tr", "Record");
    mark(s.msXML, "@class = name", "Field");
    // Marking the text "12" gives a field named after its element, Td.
    mark(s.msXML, "12", "Field");
    mark(s.msXML, "@id = a1", "Field");
    pnSample sample = generate(frame, 3);

    compile(dir, "gen.xml.HtmlXml");
    // as Run / test and a team load it: the agent reads its own source as a resource
    Scan.generatorPath = tmp.newFolder("Generators").getPath();
    // Loaded through the team loader, not the compiling class loader.
    Class c = AgentClassLoader.loader.Load(new File(dir, "gen/xml/HtmlXml.class"));
    Sight.Agents.Prototypes.xml_based_agent agent = (Sight.Agents.Prototypes.xml_based_agent) c.getField("Public").get(null);
    // The sample tree has two tr rows, so two records are expected.
    Document d = agent.transform((Document) sample.msXML.getTree());
    Object result = agent.resultFromDocument(d);
    Object[] records = (Object[]) result.getClass().getField("a").get(result);
    assertEquals(2, records.length);
    // Marks were made on the first row, yet the second record gets the second row's values.
    assertEquals("name", records[1].getClass().getField("Td_class").get(records[1]));
    assertEquals("7", records[1].getClass().getField("Td").get(records[1]));
    assertEquals("a2", records[1].getClass().getField("Tr_id").get(records[1]));
  }

  @Test
  public void transformAndFieldsBeforeAnySample() {
    frmXML frame = new frmXML();
    frame.pn.jXSLT.setText("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>");
    frame.pn.mnTestTransform.doClick();
    onWindow("Message", w -> click((Container) w, "OK"));
    frame.pn.mnCreateFields.doClick();
    // With no sample, creating fields gives none and still switches to the fields tab.
    assertEquals(0, frame.pn.jFields.getComponentCount());
    assertSame(frame.pn.pnFields, frame.pn.jTabs.getSelectedComponent());
  }

  @Test
  public void anHtmlReplyIsConvertedAndBadXmlShown() {
    frmXML frame = new frmXML();
    frame.addSample("<HTML><body><p>one</p></body></HTML>", "http://example.org/");
    pnSample s = (pnSample) frame.pn.jSamples.getSelectedComponent();
    // An HTML reply is converted on adding, so the tree's root is the converter's "document"
    // element.
    assertEquals("document", ((Document) s.msXML.getTree()).getDocumentElement().getNodeName());
    frame.addSample("<a><b></a>", "");
    s = (pnSample) frame.pn.jSamples.getSelectedComponent();
    // XML that is not well-formed leaves no tree and shows a "Not an XML document" node instead.
    assertNull(s.msXML.getTree());
    assertTrue(find(s.msXML, JTree.class, null).getModel().getRoot().toString().startsWith("Not an XML document"));
  }
}
