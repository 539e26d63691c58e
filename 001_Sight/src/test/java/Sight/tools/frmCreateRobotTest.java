package Sight.tools;

import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.click;
import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.find;
import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.onWindow;
import static org.junit.Assert.*;

import Sight.Agents.Agent;
import Sight.Generators.Form;
import Sight.tools.xCreator.Components.Scan;
import Sight.tools.xCreator.Components.frmSelectGenerator;
import Sight.tools.xCreator.Components.frmSelectGeneratorTest;
import Sight.tools.xCreator.Generators;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.Wizards.useAgent;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.tools.xForm.fControls.Control;
import Sight.tools.xForm.pntForm;

import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the robot creator, against a form served on loopback. */
public class frmCreateRobotTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  HttpServer server;
  String url;
  /** Requests to /answer that fail before one succeeds. */
  volatile int failures;
  frmCreateRobot frame;

  String page() {
    return "<html><body><form action=\"/answer\" method=\"get\">\n"
        + "<input name=\"seq\" value=\"ACGT\"><input type=\"hidden\" name=\"db\" value=\"x\">\n"
        + "<input type=\"submit\" value=\"Go\"></form></body></html>";
  }

  @Before
  public void setUp() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // Port 0 lets the system pick a free loopback port, and url is built from the port actually
    // bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    url = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/form", x -> {
      byte[] b = page().getBytes();
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    server.createContext("/answer", x -> {
      byte[] b = ("<html>Result for " + x.getRequestURI().getQuery() + "</html>").getBytes();
      // Each request lowers failures. With failures at 1, the first request gets 500 and the next
      // gets 200. The handler runs on the server's thread, which is why failures is volatile.
      x.sendResponseHeaders(failures-- > 0 ? 500 : 200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    server.start();
    // Generators are scanned from a temp folder that holds only the test plugin jar.
    Scan.generatorPath = tmp.newFolder("Generators").getPath();
    frmSelectGeneratorTest.pluginJar(tmp.newFolder("build"), new File(Scan.generatorPath, "gen.jar"));
    // Cleared so that each test starts without a generator left from the one before.
    frmSelectGenerator.fGenerator = null;
    // Cleared so the sample read later is one this test handed to the generator.
    System.clearProperty("testgen.sample");
    // This opens the creator, and its frame is then found among the showing windows.
    on(() -> Generators.main(null));
    for (Window w : Window.getWindows())
      if (w instanceof frmCreateRobot && w.isShowing()) frame = (frmCreateRobot) w;
  }

  /**
   * Taken at class initialization, before setUp changes it; tearDown puts it back.
   */
  static final String generatorPath = Scan.generatorPath;

  @After
  public void tearDown() {
    Scan.generatorPath = generatorPath;
    if (server != null) server.stop(0);
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** Runs a handler on the event thread, as its listener does. */
  static void on(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  void read() throws Exception {
    on(() -> frame.jURL.setText(url + "/form"));
    // Calling run() rather than start() means the page is read and analysed before read() returns.
    new GoThread(frame).run();
  }

  Form shown() {
    return ((pntForm) frame.jForms.getSelectedComponent()).getForm();
  }

  /** Picks the test generator in "Select the way of analysis" when it shows. */
  static void chooseGenerator() {
    onWindow("Select the way", w -> {
      find((Container) w, JRadioButton.class, "Test generator").setSelected(true);
      click((Container) w, "Use selected");
    });
  }

  /** Submits the shown form, pressing button (when given) until the submission ends. */
  void submit(String button) throws Exception {
    on(() -> frame.bSubmitForm_actionPerformed(null));
    // The submit button stays disabled while the submission runs.
    assertFalse(frame.bSubmitForm.isEnabled());
    // Up to 200 rounds of 100 ms, about 20 seconds, pressing the given button each round.
    for (int i = 0; i < 200 && frame.formThread.isAlive(); i++) {
      if ("wake".equals(button)) on(() -> frame.bWake_actionPerformed(null));
      if ("cancel".equals(button)) on(() -> frame.bCancel_actionPerformed(null));
      frame.formThread.join(100);
    }
    assertFalse(frame.formThread.isAlive());
    // Once the thread ends, submit is enabled again and wake and cancel are disabled.
    assertTrue(frame.bSubmitForm.isEnabled());
    assertFalse(frame.bWake.isEnabled() || frame.bCancel.isEnabled());
  }

  @Test
  public void readsPageAndAnalysesItsForm() throws Exception {
    read();
    assertTrue(frame.jHTML.getText().contains("<form"));
    assertEquals(1, frame.responses.size());
    assertEquals(1, frame.jForms.getTabCount());
    Control seq = shown().getControl("seq");
    assertTrue("an input without a type is sent", seq.isIncluded && seq.isParameter);
    assertEquals(url + "/form", frame.getForm().get("connect:master"));
    assertTrue(frame.bSubmitForm.isEnabled());
  }

  @Test
  public void pastesAndAnalyses() throws Exception {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(page()), null);
    on(() -> frame.jPasteAnalyse_actionPerformed(null));
    assertEquals(page(), frame.jHTML.getText());
    assertEquals("x", frame.getForm().get("db"));
  }

  @Test
  public void formFromGetURL() throws Exception {
    // The %20 in the query must come out as a space in the seq value.
    on(() -> frame.jURL.setText(url + "/answer?seq=AC%20GT&db=x"));
    on(() -> frame.mnFormFromURL_actionPerformed(null));
    Form f = frame.getForm();
    assertEquals(url + "/answer", f.get("connect:url"));
    assertEquals("get", f.get("connect:action"));
    assertEquals("AC GT", f.get("seq"));
    assertTrue(f.getControl("seq").isParameter);
  }

  @Test
  public void directReadingForm() throws Exception {
    on(() -> frame.jURL.setText(url + "/answer?id="));
    on(() -> frame.mnJustURL_actionPerformed(null));
    Form f = frame.getForm();
    assertTrue(f.directReading);
    assertEquals(url + "/answer?id=", f.get("url:prefix"));
    assertEquals("read by GET", "get", f.get("connect:action"));
    assertTrue(f.getControl("url:identifier").isParameter);
  }

  @Test
  public void samplesGoIntoTheFocusedField() throws Exception {
    read();
    JTextComponent value = findText(frame.jForms, "ACGT");
    on(() -> value.requestFocusInWindow());
    // Waits up to 5 seconds for the field to hold focus, since samples go into the focused field.
    for (int i = 0; i < 50 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() != value; i++)
      Thread.sleep(100);
    // With all text selected, the protein sample replaces ACGT. The nucleic acid sample then
    // follows it after a ">sample" line.
    on(() -> value.selectAll());
    on(() -> frame.mnSampleProtein_actionPerformed(null));
    assertEquals(frmCreateRobot.PROTEIN, shown().get("seq"));
    on(() -> frame.mnSampleNA1_actionPerformed(null));
    assertEquals(frmCreateRobot.PROTEIN + ">sample\n" + frmCreateRobot.NA, shown().get("seq"));
  }

  static JTextComponent findText(Container c, String text) {
    for (java.awt.Component k : c.getComponents()) {
      if (k instanceof JTextComponent && text.equals(((JTextComponent) k).getText())) return (JTextComponent) k;
      JTextComponent x = k instanceof Container ? findText((Container) k, text) : null;
      if (x != null) return x;
    }
    return null;
  }

  @Test
  public void removesForms() throws Exception {
    read();
    on(() -> frame.mnJustURL_actionPerformed(null));
    assertEquals(2, frame.jForms.getTabCount());
    on(() -> frame.mRemoveAllForms_actionPerformed(null));
    assertEquals(0, frame.jForms.getTabCount());
    assertFalse(frame.bSubmitForm.isEnabled());
  }

  @Test
  public void addsAndDeletesResponses() throws Exception {
    on(() -> frame.jHTML.setText("page one"));
    // The first response is added with the generator dialog cancelled, and it still counts in the
    // list.
    onWindow("Select the way", w -> click((Container) w, "Cancel"));
    on(() -> frame.mnAddResponse_actionPerformed(null));
    on(() -> frame.jHTML.setText("page two"));
    chooseGenerator();
    on(() -> frame.mnAddResponse_actionPerformed(null));
    assertEquals("page two", System.getProperty("testgen.sample"));
    assertEquals(2, frame.lResponses.getModel().getSize());
    frame.lResponses.setSelectedIndex(0);
    // Deleting the first entry leaves page two, renumbered as entry 1.
    on(() -> frame.mnDeleteCurrent_actionPerformed(null));
    assertEquals("[page two]", frame.responses.keySet().toString());
    assertEquals("1: page two", frame.lResponses.getModel().getElementAt(0));
    on(() -> frame.mnDeleteAll_actionPerformed(null));
    assertEquals(0, frame.lResponses.getModel().getSize());
  }

  @Test
  public void submitsAndHandsTheReplyToTheChosenGenerator() throws Exception {
    read();
    chooseGenerator();
    submit(null);
    String reply = "<html>Result for seq=ACGT&db=x</html>\n";
    assertTrue(frame.responses.keySet().toString(), frame.responses.containsKey(reply));
    assertEquals(reply, System.getProperty("testgen.sample"));
  }

  @Test
  public void wakeEndsTheWaitAndCancelTheSubmission() throws Exception {
    read();
    // Each submission gets one failing reply. The wake run leaves two stored responses, and the
    // cancel run keeps the count at 2.
    failures = 1;
    chooseGenerator();
    submit("wake");
    assertEquals(2, frame.responses.size());
    failures = 1;
    submit("cancel");
    assertEquals(2, frame.responses.size());
  }

  @Test
  public void getFormIsAFreshCopy() throws Exception {
    read();
    // Changing a returned form must not change the next one returned.
    frame.getForm().Add("input", "op_0", "");
    assertNull(frame.getForm().getControl("op_0"));
    // The output folder must be the java folder from the options.
    assertEquals("not the filesystem root", Options.current.getJavaFolder(), frame.getForm().outputFolder);
  }

  /** The compiled form-only agent gen.two.FromPage, generated into dir. */
  Class generate(File dir) throws Exception {
    read();
    on(() -> frame.lsFolder.setText(dir.getPath()));
    on(() -> frame.lsPackage.setText("gen.two"));
    on(() -> frame.lsName.setText("FromPage"));
    on(() -> frame.mnJava_actionPerformed(null));
    assertTrue(new File(dir, "gen/two/FromPage.java").exists());
    assertEquals("Java - FromPage.java", multiEdit.instance.getTitle());
    return FormRobotMakerTest.compile(dir, "gen.two.FromPage");
  }

  @Test
  public void generatesFormOnlyAgent() throws Exception {
    generate(tmp.newFolder("out"));
  }

  @Test
  public void codeUsingTheAgentCompiles() throws Exception {
    File dir = tmp.newFolder("out");
    // The generated class exposes its agent in the static field Public.
    Agent a = (Agent) generate(dir).getField("Public").get(null);
    String javaFolder = Options.current.getJavaFolder();
    Options.current.setJavaFolder(dir.getPath());
    // useAgent writes into the java folder, so it points at dir until the finally block.
    try {
      on(() -> useAgent.Generate(a));
    } finally {
      Options.current.setJavaFolder(javaFolder);
    }
    File use = new File(dir, "UseFromPage.java");
    assertTrue(new String(Files.readAllBytes(use.toPath())).contains("request.Seq = \"\";\n"));
    // The use code must compile with dir on the class path.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
        "-cp", System.getProperty("java.class.path") + File.pathSeparator + dir, use.getPath()));
  }

  @Test
  public void aboutAndClose() throws Exception {
    // This handler is registered before the About dialog opens, and it disposes the dialog.
    onWindow("About Sight", w -> w.dispose());
    on(() -> frame.mnAbout_actionPerformed(null));
    on(() -> frame.mnClose_actionPerformed(null));
    // After Close, the frame is no longer displayable.
    assertFalse(frame.isDisplayable());
  }
}
