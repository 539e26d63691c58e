package Sight.tools.xWrapper;

import static org.junit.Assert.*;

import Sight.Agents.FormAcceptor;
import Sight.Agents.ServerResponse;
import Sight.Generators.Form;
import Sight.Generators.formProvider;
import Sight.tools.xCreator.Components.Scan;
import Sight.tools.xCreator.Components.frmSelectGenerator;
import Sight.tools.xCreator.Components.pnGenerator;
import Sight.tools.xForm.feInput;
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
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Collections;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.nativefs.NativeFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wrapper jobs: a wrapper chosen for the reply of a form submitted to a loopback server, and
 * the command-line wrapper opened from the headless generators, running a local command, then the
 * same over SSH, with simple, file and FASTA parameters, whose output goes to a wrapper.
 */
public class frmWrapperTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  File out;
  HttpServer server;
  String url;

  /** As the robot creator gives it: a fresh copy of the form with the agent settings. */
  formProvider provider = new formProvider() {
    public Form getForm() {
      try {
        Form f = url == null ? new Form() : formParser.parse("<form action=\"" + url + "/answer\" method=\"get\">"
            + "<input name=\"seq\" value=\"ACGT\"></form>")[0];
        f.agentName = "Wrapped";
        f.Package = "gen";
        f.outputFolder = out.getPath();
        return f;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  };

  @Before
  public void setUp() throws Exception {
    // The frames and the generator dialog are real Swing windows, so the test is skipped, not
    // failed, where there is no display.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    out = tmp.newFolder("out");
    File generators = tmp.newFolder("Generators");
    // Scan looks for generators in this folder; only the command-line jar carries a generator
    // type, Headless.
    jar(new File(generators, "xWrapper.jar"), "Sight.tools.xWrapper.frmWrapper", "Wrapper", null);
    jar(new File(generators, "xWrapper-cmdline.jar"), "Sight.tools.xWrapper.frmCommandLineWrapper", "Command line", "Headless");
    Scan.generatorPath = generators.getPath();
    // Frames from an earlier test stay in these statics. execute stops waiting once fGenerator_1
    // is set, so a leftover value would end that wait early.
    frmSelectGenerator.fGenerator = frmSelectGenerator.fGenerator_1 = null;
  }

  @After
  public void tearDown() {
    if (server != null) server.stop(0);
    // choose skips windows that are not showing, so disposed ones can never be picked.
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** A plug-in jar holding only the manifest: the frame classes are on the class path. */
  static void jar(File jar, String frame, String name, String type) throws Exception {
    Manifest m = new Manifest();
    m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    m.getMainAttributes().putValue("Sight-210-generator_frame", frame);
    m.getMainAttributes().putValue("Sight-210-generator_name", name);
    if (type != null) m.getMainAttributes().putValue("Sight-210-generator_type", type);
    // Closing the stream at once leaves a jar with the manifest and no entries.
    new JarOutputStream(new FileOutputStream(jar), m).close();
  }

  /**
   * Depth-first, first match wins, null when none matches. With a text, the match is cast to
   * AbstractButton, so the type must be a button type.
   */
  static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return type.cast(k);
      T x = k instanceof Container ? find((Container) k, type, text) : null;
      if (x != null) return x;
    }
    return null;
  }

  /** Picks the named generator in "Select the way of analysis" once it shows. */
  static void choose(final String name) {
    // Polls up to 300 times 100 ms, about 30 s, on its own thread. It must start before the call
    // that opens the modal dialog, because that call blocks until the dialog closes.
    Thread t = new Thread(() -> {
      try {
        for (int i = 0; i < 300; i++, Thread.sleep(100))
          for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle().startsWith("Select the way")) {
              // Components are only touched on the event thread.
              SwingUtilities.invokeAndWait(() -> {
                pnGenerator g = find(w, pnGenerator.class, null);
                g.jRadioButton.setSelected(true);
                // Only the first generator panel is checked: it is used if it is the named one,
                // otherwise the dialog is cancelled.
                find(w, AbstractButton.class, name.equals(g.def.name) ? "Use selected" : "Cancel").doClick();
              });
              return;
            }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    // Daemon, so a dialog that never shows does not keep the JVM alive.
    t.setDaemon(true);
    t.start();
  }

  /** Generates the agent of the wrapper frame and compiles it. */
  static String generate(frmWrapper w, File out) throws Exception {
    // The fields are added on the response tab; field_0 asserted below is the first of them.
    w.jTabs.setSelectedComponent(w.pnResponseFields);
    w.bAddField.doClick();
    w.bAddField.doClick();
    w.bGenerate.doClick();
    File src = new File(out, "gen/Wrapped.java");
    String code = new String(Files.readAllBytes(src.toPath()));
    // Compiled against the test class path so the generated agent finds the Sight classes; the
    // source is the failure message.
    assertEquals(code, 0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", out.getPath(),
        "-cp", System.getProperty("java.class.path"), src.getPath()));
    assertTrue(code, code.contains("extends Sight.Agents.Prototypes.Wrapper"));
    assertTrue(code, code.contains("public CharSequence field_0;"));
    return code;
  }

  @Test
  public void wrapperAgentCompiles() throws Exception {
    // Port 0 takes a free port, so the URL is built from the bound address. It must be set before
    // getForm, which puts it in the form action.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    url = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/answer", x -> {
      byte[] b = ("<html>Result for " + x.getRequestURI().getQuery() + "</html>").getBytes();
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    server.start();
    choose("Wrapper");
    FormAcceptor afo = new FormAcceptor();
    // The form goes by GET to the loopback server, whose page echoes the query, seq=ACGT.
    ServerResponse r = ((FormAcceptor.Result) afo.go(provider.getForm().getArgs())).response;
    nextStepExpert.proceed(r, afo.getMasterURL(), provider);
    frmWrapper w = (frmWrapper) frmSelectGenerator.fGenerator;
    w.bAddField.doClick();
    ((feInput) w.jRequestFields.getComponent(0)).setValue("7");
    w.bAddField.doClick();
    // The later field is the one removed: Op_0 keeps the value 7 asserted below.
    w.bRemoveField.doClick();
    assertEquals(1, w.jRequestFields.getComponentCount());
    w.cbNoFast.doClick();
    String code = generate(w, out);
    assertTrue(code, code.contains("public String Op_0=\"7\";"));
    assertTrue(code, code.contains("map.add(\"seq\", request.Seq);"));
    assertTrue(code, code.contains("implements Serializable, Fast"));
  }

  frmCommandLineWrapper open() {
    choose("Command line");
    // JUnit makes a new instance per test, so url is null here and the provider gives a blank
    // Form.
    frmSelectGenerator.proceedHeadless(provider);
    frmCommandLineWrapper c = (frmCommandLineWrapper) frmSelectGenerator.fGenerator;
    // sed -n -f <file holding "p"> -- <file holding ">\nACGT">: prints the FASTA file once.
    c.jCommand.setFileName("sed");
    parameter(c, c.bAddField, null, "-n");
    parameter(c, c.bFile, "file:-f", "p");
    parameter(c, c.bFasta, "fastaf:--", "ACGT");
    return c;
  }

  static void parameter(frmCommandLineWrapper c, javax.swing.JButton add, String name, String value) {
    add.doClick();
    // A new field is appended, so it is the last component.
    feInput f = (feInput) c.jRequestFields.getComponent(c.jRequestFields.getComponentCount() - 1);
    if (name != null) f.setId(name);
    f.setValue(value);
  }

  /** Runs the command, whose output must be printed and reach a wrapper. */
  static void execute(frmCommandLineWrapper c, javax.swing.JButton execute) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Output is captured with auto-flush and restored in finally, even when the wait fails.
    System.setOut(new PrintStream(b, true));
    // Started first, as the dialog opens while the command runs.
    choose("Wrapper");
    try {
      execute.doClick();
      // Waits up to about 30 s for both a chosen wrapper and a finished command. On timeout it
      // falls through, and the assertions below fail.
      for (int i = 0; i < 300 && (frmSelectGenerator.fGenerator_1 == null || c.CommandDone != frmCommandLineWrapper.DONE); i++)
        Thread.sleep(100);
    } finally {
      System.setOut(old);
    }
    // sed -n with the script p prints each line once, so the FASTA file appears exactly as
    // written.
    assertTrue(b.toString(), b.toString().contains(">\nACGT\n"));
    assertTrue(frmSelectGenerator.fGenerator_1 instanceof frmWrapper);
  }

  @Test
  public void localCommandFeedsAWrapper() throws Exception {
    frmCommandLineWrapper c = open();
    // the controls of the command line get the ids 8 to 11: their order must not be that of text
    Sight.tools.xForm.fControls.Control.ids = 8;
    execute(c, c.bTryCommand);
    // Both paths are absolute temporary files, so this holds only where paths start with a slash.
    assertTrue(c.jNote.getText(), c.jNote.getText().matches("sed -n -f /\\S+ -- /\\S+"));
    String code = generate((frmWrapper) frmSelectGenerator.fGenerator_1, out);
    // An id becomes a field name with the first letter upper case and each ':' or '-' an
    // underscore: exe:command gives Exe_command, and fastaf:-- gives Fastaf___.
    assertTrue(code, code.contains("map.add(\"exe:command\", request.Exe_command);"));
    assertTrue(code, code.contains("public String Fastaf___=\"ACGT\";"));
  }

  @Test
  public void commandOverSsh() throws Exception {
    File dir = tmp.newFolder("ssh");
    SshServer sshd = SshServer.setUpDefaultServer();
    sshd.setHost("127.0.0.1");
    // Port 0 takes a free port; getPort gives it once the server has started.
    sshd.setPort(0);
    sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(dir, "host.key").toPath()));
    sshd.setPasswordAuthenticator((user, password, session) -> "sight".equals(user) && "pw".equals(password));
    // Each exec request runs through /bin/sh -c.
    sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
    NativeFileSystemFactory fs = new NativeFileSystemFactory(true);
    // Relative SFTP paths land in dir, where the request files are checked for below.
    fs.setUsersHomeDir(dir.getAbsolutePath());
    sshd.setFileSystemFactory(fs);
    sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
    sshd.start();
    String home = System.getProperty("user.home");
    // The private static credentials map is filled and cleared by reflection.
    java.lang.reflect.Field credentials = Sight.util.ssh.Server.class.getDeclaredField("credentials");
    credentials.setAccessible(true);
    try {
      KeyPair key = sshd.getKeyPairProvider().loadKeys(null).iterator().next();
      new File(dir, ".ssh").mkdirs();
      FileWriter known = new FileWriter(new File(dir, ".ssh/known_hosts"));
      // known_hosts form for a non-standard port: [host]:port, then the public key.
      known.write("[127.0.0.1]:" + sshd.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n");
      known.close();
      // user.home now points at dir, whose .ssh/known_hosts holds this server's key; it is
      // restored in finally.
      System.setProperty("user.home", dir.getAbsolutePath());
      // as typed into the prompts for user name and password
      ((Map) credentials.get(null)).put("127.0.0.1", new String[] {"sight", "pw"});

      frmCommandLineWrapper c = open();
      c.cbSSH.doClick();
      c.sshServer.setText("127.0.0.1");
      // The port is passed as a parameter with the id ssh:port.
      parameter(c, c.bAddField, "ssh:port", "" + sshd.getPort());
      execute(c, c.bSSHExecute);
      // list gives null if dir/sight was never made, so the run must create it and leave no
      // sight_req_ file there.
      assertEquals(0, new File(dir, "sight").list((d, n) -> n.startsWith("sight_req_")).length);
    } finally {
      System.setProperty("user.home", home);
      ((Map) credentials.get(null)).clear();
      sshd.stop();
    }
  }
}
