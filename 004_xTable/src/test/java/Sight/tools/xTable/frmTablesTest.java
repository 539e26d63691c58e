package Sight.tools.xTable;

import static org.junit.Assert.*;

import Sight.Agents.FormAcceptor;
import Sight.Agents.ServerResponse;
import Sight.Generators.Form;
import Sight.Generators.formProvider;
import Sight.tools.xCreator.Components.Scan;
import Sight.tools.xCreator.Components.frmSelectGenerator;
import Sight.tools.xCreator.Components.pnGenerator;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.tools.xForm.formParser;
import Sight.tools.xForm.nextStepExpert;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The xTable job, on the reply of a form submitted to a loopback server. */
public class frmTablesTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  HttpServer server;
  String url;
  File out;

  /**
   * The form posts its seq value to this server's /answer.
   */
  String page() {
    return "<html><body><form action=\"" + url + "/answer\" method=\"get\">"
        + "<input name=\"seq\" value=\"ACGT\"><input type=\"submit\" value=\"Go\"></form></body></html>";
  }

  static String reply(String query) {
    // The first table is a menu. The second wraps a nested table with a header row and two linked
    // rows, so the page has tables 1, 2 and 2.1.
    return "<html><body><table><tr><td>menu</td></tr></table>\n<table><tr><td>Hits for " + query
        + "<table><tr><th>id</th><th>score</th></tr>"
        + "<tr><td><a href=\"/hit/A1\">A1</a></td><td><b>12</b></td></tr>"
        + "<tr><td><a href=\"/hit/B2\">B2</a></td><td><b>7</b></td></tr>"
        + "</table></td></tr></table></body></html>";
  }

  /** As the robot creator gives it: a fresh copy of the page's form with the agent settings. */
  formProvider provider = new formProvider() {
    public Form getForm() {
      try {
        Form f = formParser.parse(page())[0];
        f.set("connect:master", url + "/form");
        f.agentName = "TableAgent";
        f.Package = "gen";
        // Generated sources go under out, here out/gen/TableAgent.java.
        f.outputFolder = out.getPath();
        return f;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  };

  @Before
  public void setUp() throws Exception {
    // The test drives real Swing windows, so it is skipped where no display exists.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    out = tmp.newFolder("out");
    Sight.util.Options.setCacheFolder(tmp.newFolder("cache").getPath());
    // Port 0 picks a free port, and url is built from the bound port.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    url = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/answer", x -> {
      byte[] b = reply(x.getRequestURI().getQuery()).getBytes();
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    server.start();
    File generators = tmp.newFolder("Generators");
    Manifest m = new Manifest();
    m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    // The manifest names frmTables as the generator frame. The jar holds no classes, so the class
    // comes from the test class path.
    m.getMainAttributes().putValue("Sight-210-generator_frame", "Sight.tools.xTable.frmTables");
    m.getMainAttributes().putValue("Sight-210-generator_name", "Table");
    new JarOutputStream(new FileOutputStream(new File(generators, "xTable.jar")), m).close();
    Scan.generatorPath = generators.getPath();
    // Clears the static chosen generator so this test reads the one chosen in its own dialog.
    frmSelectGenerator.fGenerator = null;
  }

  @After
  public void tearDown() {
    if (server != null) server.stop(0);
    for (Window w : Window.getWindows()) w.dispose();
  }

  static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      // When text is given, every match is cast to AbstractButton, so text lookups suit buttons
      // only.
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return type.cast(k);
      T x = k instanceof Container ? find((Container) k, type, text) : null;
      if (x != null) return x;
    }
    return null;
  }

  /** Picks the only generator in "Select the way of analysis" once it shows. */
  static void chooseGenerator() {
    Thread t = new Thread(() -> {
      try {
        // Polls 200 times at 100 ms, about 20 seconds, and stops after the first dialog is
        // handled.
        for (int i = 0; i < 200; i++, Thread.sleep(100))
          for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle().startsWith("Select the way")) {
              SwingUtilities.invokeAndWait(() -> {
                // Only one generator jar is installed, so the first pnGenerator holds it.
                find(w, pnGenerator.class, null).jRadioButton.setSelected(true);
                find(w, AbstractButton.class, "Use selected").doClick();
              });
              return;
            }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    // As a daemon, the thread cannot keep the JVM alive if the dialog never shows.
    t.setDaemon(true);
    t.start();
  }

  @Test
  public void tableRobotReturnsTheRowsOfTheChosenTable() throws Exception {
    chooseGenerator();
    FormAcceptor afo = new FormAcceptor();
    // The form is submitted directly. Proceeding with the reply opens the generator picked by the
    // background thread.
    ServerResponse r = ((FormAcceptor.Result) afo.go(provider.getForm().getArgs())).response;
    nextStepExpert.proceed(r, afo.getMasterURL(), provider);
    frmTables tables = (frmTables) frmSelectGenerator.fGenerator;
    assertEquals("[1, 2, 2.1]", titles(tables.pnTables));

    // Index 2 is tab "2.1", the nested table holding the hits.
    tables.pnTables.jTabs.setSelectedIndex(2);
    tables.mnuFinal_actionPerformed(null);
    frmTResultMaker maker = null;
    for (Window w : Window.getWindows())
      if (w instanceof frmTResultMaker && w.isShowing()) maker = (frmTResultMaker) w;
    pnTResultMaker p = maker.pnMaker;
    assertEquals("Table 2.1 - creating robot.", p.jTableIdentifier.getText());
    // Ignoring the first row drops the id/score header, so A1 and B2 are the only samples.
    p.cbNoFirstRow.doClick();
    rmColumn id = (rmColumn) p.jFields.getComponent(0), score = (rmColumn) p.jFields.getComponent(1);
    // The id cells contain links, so the editor offers the hyperlink option.
    assertTrue(id.pnHyperlink.isVisible());
    id.jRecordName.setText("id");
    id.cbNoHtml.doClick();
    id.chIncludeURL.setSelected(true);
    score.jRecordName.setText("score");
    score.cbNoHtml.doClick();
    score.jComment.setText("Score");
    p.bCreate.doClick();

    assertEquals("Java - TableAgent.java", multiEdit.instance.getTitle());
    File src = new File(out, "gen/TableAgent.java");
    assertEquals(new String(Files.readAllBytes(src.toPath())), 0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-nowarn", "-d", out.getPath(), "-cp", System.getProperty("java.class.path"), src.getPath()));
    Class agent = new URLClassLoader(new URL[] {out.toURI().toURL()}, getClass().getClassLoader()).loadClass("gen.TableAgent");
    // The agent's main prints its report to System.out. The output is captured here and restored
    // in finally even if main throws.
    PrintStream old = System.out;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    System.setOut(new PrintStream(b, true));
    try {
      // The cast makes the empty array a single argument rather than the varargs array.
      agent.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    } finally {
      System.setOut(old);
    }
    String report = b.toString();
    // The relative /hit/A1 comes back resolved against the server url. The two spaces are the one
    // after the link and the one before the comment label.
    assertTrue(report, report.contains("<a href=\"" + url + "/hit/A1\">A1</a>  Score: 12"));
    assertTrue(report, report.contains("<a href=\"" + url + "/hit/B2\">B2</a>  Score: 7"));
    // The header row must not show up as a record.
    assertFalse(report, report.contains("Score: score"));
  }

  /** A column loaded into its editor comes back with its comment. */
  @Test
  public void columnEditorKeepsTheComment() {
    Column c = new Column();
    c.name = "score";
    c.comment = "Score of the hit";
    c.recNum = 2;
    rmColumn p = new rmColumn();
    p.setColumn(c);
    assertEquals("Score of the hit", p.getColumn().comment);
  }

  static String titles(pntTableList l) {
    String[] t = new String[l.jTabs.getTabCount()];
    for (int i = 0; i < t.length; i++) t[i] = l.jTabs.getTitleAt(i);
    return java.util.Arrays.toString(t);
  }
}
