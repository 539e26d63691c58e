package Sight.tools.xStalker;

import static org.junit.Assert.*;

import Sight.Agents.Prototypes.sightGeneratedAgent;
import Sight.tools.frmCreateRobot;
import Sight.tools.xCreator.Components.Scan;
import Sight.tools.xCreator.Components.frmSelectGenerator;
import Sight.tools.xCreator.Generators;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.swing.pnField;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The landmark robot, from the reply to a form served on loopback to the robot run on another page. */
public class frmStalkerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static final String[][] ONE = {{"alpha", "12"}, {"beta", "345"}, {"gamma", "6"}};
  static final String[][] TWO = {{"delta", "7"}, {"epsilon", "89"}};
  static final String[][] THREE = {{"zeta", "1000"}, {"eta", "5"}, {"theta", "42"}, {"iota", "0"}};

  HttpServer server;
  String url;

  /**
   * Builds a results page with one table row per record, the name in bold and the size in italics,
   * followed by a count such as "3 records" for ONE.
   */
  static String page(String[][] records) {
    StringBuffer b = new StringBuffer("<html><body><h2>Results</h2>\n<table border=1>\n<tr><th>Name</th><th>Size</th></tr>\n");
    for (int i = 0; i < records.length; i++)
      b.append("<tr><td><b>" + records[i][0] + "</b></td><td><i>" + records[i][1] + "</i></td></tr>\n");
    return b.append("</table>\n<p>" + records.length + " records</p></body></html>\n").toString();
  }

  @Before
  public void setUp() throws Exception {
    // The test drives real Swing windows, so it is skipped rather than failed where no display
    // exists.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // Port 0 lets the system pick a free port, and url is built from the bound port so the form
    // action points back at this server.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    url = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/", x -> {
      String q = x.getRequestURI().getQuery();
      // A request without a query gets the form, whose default value is "one". A query ending in
      // "one" or "two" gets that record set, and any other query gets THREE.
      byte[] b = (q == null ? "<html><body><form action=\"" + url + "/answer\" method=\"get\">\n"
          + "<input name=\"q\" value=\"one\"><input type=\"submit\" value=\"Go\"></form></body></html>"
          : page(q.endsWith("one") ? ONE : q.endsWith("two") ? TWO : THREE)).getBytes();
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    server.start();
  }

  @After
  public void tearDown() {
    if (server != null) server.stop(0);
    // Every window is disposed so that frames left by one test cannot satisfy a window() lookup in
    // the next.
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** A plug-in jar that only names the frame, as the build makes it. */
  static void pluginJar(File jar, String frame, String name) throws Exception {
    Manifest m = new Manifest();
    m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    // The generator scanner reads these two manifest keys. The jar holds no classes, so the frame
    // class must come from the test class path.
    m.getMainAttributes().putValue("Sight-210-generator_frame", frame);
    m.getMainAttributes().putValue("Sight-210-generator_name", name);
    new JarOutputStream(new FileOutputStream(jar), m).close();
  }

  static <T> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      // Text can only be matched on buttons and text components. A null text takes the first
      // component of the type, searching depth first.
      if (type.isInstance(k) && (text == null || text.equals(k instanceof AbstractButton
          ? ((AbstractButton) k).getText() : ((JTextComponent) k).getText()))) return type.cast(k);
      T x = k instanceof Container ? find((Container) k, type, text) : null;
      if (x != null) return x;
    }
    return null;
  }

  static <T> T waitFor(Callable<T> c) throws Exception {
    // Polls every 100 ms up to 1200 times, about two minutes. A null or Boolean.FALSE result
    // counts as not ready, so the Callable may return either a component or a condition.
    for (int i = 0; i < 1200; i++, Thread.sleep(100)) {
      T x = c.call();
      if (x != null && !Boolean.FALSE.equals(x)) return x;
    }
    throw new AssertionError("timed out");
  }

  static <T extends Window> T window(Class<T> type) throws Exception {
    return waitFor(() -> {
      for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
      return null;
    });
  }

  /** Picks the generator named in "Select the way of analysis" when it shows. */
  static void choose(String name) {
    // Runs on its own thread because the selection dialog opens from a click while the test thread
    // has to keep going. The clicks themselves are posted to the event thread.
    new Thread(() -> {
      try {
        Window w = waitFor(() -> {
          for (Window x : Window.getWindows())
            if (x.isShowing() && x instanceof java.awt.Dialog && ((java.awt.Dialog) x).getTitle().startsWith("Select the way")) return x;
          return null;
        });
        SwingUtilities.invokeAndWait(() -> {
          find(w, JRadioButton.class, name).setSelected(true);
          find(w, AbstractButton.class, "Use selected").doClick();
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
  }

  /** Submits the creator's form with the value q and waits for the generator to get the reply. */
  static frmStalker submit(frmCreateRobot creator, String from, String q, int samples) throws Exception {
    // The field is found by its current text, from, and then overwritten with q.
    waitFor(() -> find(creator, JTextComponent.class, from)).setText(q);
    AbstractButton b = find(creator, AbstractButton.class, "Submit form");
    // doClick does nothing on a disabled button, so the test waits for the button to be enabled.
    waitFor(() -> b.isEnabled());
    b.doClick();
    frmStalker f = window(frmStalker.class);
    // Each reply adds one sample tab, so the expected tab count shows when this reply has arrived.
    waitFor(() -> f.jSamples.getTabCount() == samples);
    return f;
  }

  /** Selects the shown value (searched from the view position from) and marks it with the button label. */
  static int mark(xStalkerSamplePanel p, String value, String label, int from) throws Exception {
    String shown = p.jContent.getDocument().getText(0, p.jContent.getDocument().getLength());
    // Searching from the end of the previous mark keeps the marks in page order. It also skips
    // earlier copies of the same text.
    int i = shown.indexOf(value, from);
    p.jContent.select(i, i + value.length());
    find(p.pnMarks, AbstractButton.class, label).doClick();
    return i + value.length();
  }

  @Test
  public void marksFindsAndTestsLandmarksAndCreatesARobot() throws Exception {
    File out = tmp.newFolder("out");
    // Generated sources go under out in package gen.stalker, so the file is
    // out/gen/stalker/new_agent.java.
    Options.current.setJavaFolder(out.getPath());
    Options.current.setPackageName("gen.stalker");
    Scan.generatorPath = tmp.newFolder("Generators").getPath();
    pluginJar(new File(Scan.generatorPath, "xStalker.jar"), "Sight.tools.xStalker.frmStalker", "Stalker robot");
    // Resets the static chosen generator, which may be left over from an earlier test in the same
    // JVM.
    frmSelectGenerator.fGenerator = null;
    Generators.main(null);
    frmCreateRobot creator = window(frmCreateRobot.class);
    // jURL is private, so it is set by reflection to the server's form address.
    java.lang.reflect.Field u = frmCreateRobot.class.getDeclaredField("jURL");
    u.setAccessible(true);
    ((JTextField) u.get(creator)).setText(url + "/form");
    find(creator, AbstractButton.class, "Read").doClick();
    choose("Stalker robot");
    // The two submits give two samples: "one" is used for marking and "two" for testing.
    submit(creator, "one", "one", 1);
    frmStalker f = submit(creator, "one", "two", 2);

    xStalkerSamplePanel first = (xStalkerSamplePanel) f.jSamples.getComponentAt(0);
    xStalkerSamplePanel second = (xStalkerSamplePanel) f.jSamples.getComponentAt(1);
    // The second sample is used to test the landmarks, not to learn them.
    second.cbForTesting.setSelected(true);
    int at = 0;
    for (int i = 0; i < ONE.length; i++) {
      // Each name is marked "1" and each size "2", in page order. The record reads them back as
      // Field1 and Field2.
      at = mark(first, ONE[i][0], "1", at);
      at = mark(first, ONE[i][1], "2", at);
    }
    f.mnFindSignatures.doClick();
    waitFor(() -> f.mnGenerateJava.isEnabled());
    assertEquals(2, f.jFields.getComponentCount());

    f.mnTestLandMarks.doClick();
    JTable found = (JTable) second.tbFound.getViewport().getView();
    assertEquals(TWO.length, found.getRowCount());
    for (int i = 0; i < TWO.length; i++)
      for (int j = 0; j < 2; j++) assertEquals(TWO[i][j], found.getValueAt(i, j));
    // Each field's sample values are the values marked in the first sample, followed by those
    // found in the tested one.
    for (int j = 0; j < 2; j++)
      assertArrayEquals(new String[] {ONE[0][j], ONE[1][j], ONE[2][j], TWO[0][j], TWO[1][j]},
          ((pnField) f.jFields.getComponent(j)).getField().sampleValues);

    f.mnGenerateJava.doClick();
    File src = new File(out, "gen/stalker/new_agent.java");
    // The generated source is the failure message, so a compile error shows the code that caused
    // it.
    assertEquals(new String(Files.readAllBytes(src.toPath())), 0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-nowarn", "-d", out.getPath(), "-cp", System.getProperty("java.class.path"), src.getPath()));
    // The parent loader lets the generated agent resolve framework classes from the test class
    // path.
    Class c = new URLClassLoader(new URL[] {out.toURI().toURL()}, getClass().getClassLoader()).loadClass("gen.stalker.new_agent");
    sightGeneratedAgent agent = (sightGeneratedAgent) c.getField("Public").get(null);
    Object request = c.getMethod("getDefaultRequest").invoke(null);
    // "three" makes the server answer with THREE, a record set that neither sample contained.
    request.getClass().getField("Q").set(request, "three");
    Object result = agent.go(request);
    Object[] records = (Object[]) result.getClass().getField("a").get(result);
    assertEquals(THREE.length, records.length);
    for (int i = 0; i < THREE.length; i++) {
      assertEquals(THREE[i][0], records[i].getClass().getField("Field1").get(records[i]));
      assertEquals(THREE[i][1], records[i].getClass().getField("Field2").get(records[i]));
    }
  }
}
