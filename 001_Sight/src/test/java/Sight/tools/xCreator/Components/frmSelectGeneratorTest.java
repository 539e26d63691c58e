package Sight.tools.xCreator.Components;

import static org.junit.Assert.*;

import Sight.io.GUI.sightfilechooser.chooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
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

/** The generators manager, with a plug-in jar built here. */
public class frmSelectGeneratorTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Writes jar, a plug-in named "Test generator" whose frame keeps the last sample in the system property
   * testgen.sample and whose main sets testgen.main.
   */
  public static File pluginJar(File dir, File jar) throws Exception {
    File src = new File(dir, "testgen/Gen.java");
    src.getParentFile().mkdirs();
    Files.write(src.toPath(), ("package testgen;\n"
        + "public class Gen extends Sight.tools.xCreator.frmResponseAnalysisFrame {\n"
        + "  public void addSample(CharSequence t, String base) { System.setProperty(\"testgen.sample\", t.toString()); }\n"
        + "  public static void main(String[] a) { System.setProperty(\"testgen.main\", \"run\"); }\n"
        + "}\n").getBytes());
    // Compiles Gen against the test class path. javac returns 0 only on success, so a broken
    // source fails here instead of later at load time.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", dir.getPath(),
        "-cp", System.getProperty("java.class.path"), src.getPath()));
    Manifest m = new Manifest();
    m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    // The generator scan reads these two main attributes. The name is what the radio button shows,
    // asserted below as "Test generator".
    m.getMainAttributes().putValue("Sight-210-generator_frame", "testgen.Gen");
    m.getMainAttributes().putValue("Sight-210-generator_name", "Test generator");
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), m);
    out.putNextEntry(new JarEntry("testgen/Gen.class"));
    out.write(Files.readAllBytes(new File(dir, "testgen/Gen.class").toPath()));
    out.close();
    return jar;
  }

  static String title(Window w) {
    // Windows that are neither Dialog nor Frame, and null titles, give "" so startsWith never sees
    // null.
    String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
    return t == null ? "" : t;
  }

  /** Within 20 s, runs the action on the event thread with the first showing window that fits. */
  public static Thread onWindow(final Predicate<Window> which, final Consumer<Window> action) {
    // Polls 200 times at 100 ms, which is 20 s. It runs the action once, on the first match, then
    // stops. Start it before the call that opens the window, because that call may not return
    // until the window is answered.
    Thread t = new Thread() {
      public void run() {
        try {
          for (int i = 0; i < 200; i++, Thread.sleep(100))
            for (final Window w : Window.getWindows())
              if (w.isShowing() && which.test(w)) {
                // invokeAndWait still runs while a modal dialog is up, because Swing keeps
                // dispatching events under a modal dialog.
                SwingUtilities.invokeAndWait(() -> action.accept(w));
                return;
              }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // Daemon, so a watcher whose window never appears cannot keep the JVM alive after the tests
    // end.
    t.setDaemon(true);
    t.start();
    return t;
  }

  public static Thread onWindow(String title, Consumer<Window> action) {
    return onWindow(w -> title(w).startsWith(title), action);
  }

  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      // text is compared through an AbstractButton cast. Pass null when looking for other
      // component types.
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return type.cast(k);
      T x = k instanceof Container ? find((Container) k, type, text) : null;
      if (x != null) return x;
    }
    return null;
  }

  /** answers the next chooser with the first file of folder */
  static void pickFirstFile(final File folder) {
    onWindow(w -> find((Container) w, chooser.class, null) != null, w -> {
      chooser c = find((Container) w, chooser.class, null);
      c.setCurrentFolder(folder);
      try {
        // The folder must hold at least one file. files[0] is marked selected through reflection,
        // then OK is pressed.
        Object[] files = c.files;
        java.lang.reflect.Field sel = files[0].getClass().getDeclaredField("selected");
        sel.setAccessible(true);
        sel.setBoolean(files[0], true);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      click((Container) w, "OK");
    });
  }

  public static void click(Container c, String text) {
    find(c, AbstractButton.class, text).doClick();
  }

  File generators;

  @Before
  public void setUp() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    generators = tmp.newFolder("Generators");
    pluginJar(tmp.newFolder("build"), new File(generators, "gen.jar"));
    // Each test gets a fresh Generators folder holding only gen.jar, and the scan is pointed at
    // it.
    Scan.generatorPath = generators.getPath();
  }

  /**
   * Read at class load, before any setUp changes it, so tearDown can put the real path back for
   * later tests.
   */
  static final String generatorPath = Scan.generatorPath;

  @After
  public void tearDown() {
    Scan.generatorPath = generatorPath;
  }

  @Test
  public void listInstallUninstallRun() throws Exception {
    final String[] listed = new String[1];
    // Registered before main shows the dialog. Cancel closes it, so main returns with the listed
    // name captured.
    onWindow("Select the way", w -> {
      listed[0] = find((Container) w, pnGenerator.class, null).jRadioButton.getText();
      click((Container) w, "Cancel");
    });
    frmSelectGenerator.main(null);
    assertEquals("Test generator", listed[0]);

    frmSelectGenerator f = new frmSelectGenerator();
    f.addGeneratorSet(Scan.getGenerators(Scan.generatorPath, null));
    // A second jar outside the generators folder, so installing it means copying it in as
    // other.jar.
    final File src = pluginJar(tmp.newFolder("build2"), new File(tmp.newFolder("elsewhere"), "other.jar"));
    pickFirstFile(src.getParentFile());
    SwingUtilities.invokeAndWait(() -> f.bExternal_actionPerformed(null));
    File installed = new File(generators, "other.jar");
    assertTrue(installed.exists());
    // gen.jar plus the newly installed jar.
    assertEquals(2, f.pnGenerators.getComponentCount());

    pnGenerator other = (pnGenerator) f.pnGenerators.getComponent(1);
    assertEquals(installed.getPath(), other.def.file);
    other.jRadioButton.setSelected(true);
    // Answers the uninstall confirmation with Yes. Without it, the action waits on the dialog.
    onWindow("Select an Option", w -> click((Container) w, "Yes"));
    SwingUtilities.invokeAndWait(() -> f.bUninstall_actionPerformed(null));
    assertFalse(installed.exists());
    // Uninstall deletes the jar and hides its panel.
    assertFalse(other.isVisible());

    ((pnGenerator) f.pnGenerators.getComponent(0)).jRadioButton.setSelected(true);
    // Cleared first so a value left by an earlier run cannot pass the check.
    System.clearProperty("testgen.main");
    SwingUtilities.invokeAndWait(() -> f.bCheck_actionPerformed(null));
    // The generator's main may run off this thread, so wait up to 100 × 100 ms = 10 s.
    for (int i = 0; i < 100 && System.getProperty("testgen.main") == null; i++) Thread.sleep(100);
    assertEquals("run", System.getProperty("testgen.main"));
  }

  @Test
  public void installAJarAlreadyInTheGeneratorsFolder() throws Exception {
    final File installed = new File(generators, "gen.jar");
    long size = installed.length();
    frmSelectGenerator f = new frmSelectGenerator();
    // the chooser opens in the generators folder, where gen.jar is the only file
    pickFirstFile(generators);
    // Both watchers are started before the install. Each answers one dialog that installing an
    // already-present jar raises.
    onWindow("Message", w -> click((Container) w, "OK"));
    onWindow("Invalid code generator", w -> click((Container) w, "OK"));
    SwingUtilities.invokeAndWait(() -> f.bExternal_actionPerformed(null));
    // Same size means gen.jar was not overwritten, and no second panel appears.
    assertEquals(size, installed.length());
    assertEquals(1, f.pnGenerators.getComponentCount());
    assertEquals("Test generator", ((pnGenerator) f.pnGenerators.getComponent(0)).jRadioButton.getText());
  }
}
