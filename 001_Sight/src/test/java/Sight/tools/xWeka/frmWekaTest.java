package Sight.tools.xWeka;

import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.click;
import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.find;
import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.onWindow;
import static org.junit.Assert.*;

import Sight.Generators.Form;
import Sight.tools.xCreator.Components.Scan;
import Sight.tools.xCreator.Components.frmSelectGenerator;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.swing.pnField;
import Sight.tools.xXML.frmXMLTest;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Weka robot: train, evaluate, compare and generate with weka-stable 3.6.14. */
public class frmWekaTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static final String J48 = "weka.classifiers.trees.J48", BAYES = "weka.classifiers.bayes.NaiveBayes";
  File weka;

  @Before
  public void setUp() {
    // The Weka jar is taken from the test class path when it is there, else from the local Maven
    // repository.
    for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
      if (p.contains("weka-stable")) weka = new File(p);
    if (weka == null)
      weka = new File(System.getProperty("user.home"), ".m2/repository/nz/ac/waikato/cms/weka/weka-stable/3.6.14/weka-stable-3.6.14.jar");
  }

  @After
  public void tearDown() {
    // Frames left open here would be found by window lookups in later tests.
    for (Window w : Window.getWindows()) w.dispose();
  }

  File write(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  /** The Weka archive as distributed: a zip holding weka-3-6-14/weka.jar. */
  File archive() throws Exception {
    File a = tmp.newFile("weka-3-6-14.jar");
    ZipOutputStream z = new ZipOutputStream(new FileOutputStream(a));
    z.putNextEntry(new ZipEntry("weka-3-6-14/weka.jar"));
    // The distributed archive is a zip whose inner weka.jar holds the real Weka classes.
    z.write(Files.readAllBytes(weka.toPath()));
    z.close();
    return a;
  }

  /** The request (or response) field at index i, renamed. */
  static void name(Container fields, int i, String name) {
    // Every child of the fields panel is a pnField. The renamed field is set back so the panel
    // holds the new name.
    pnField p = (pnField) fields.getComponent(i);
    Field f = p.getField();
    f.name = name;
    p.setField(f);
  }

  @Test
  public void fewerErrorsFirstThenFasterFailuresLast() {
    // Expected order: d and e (no errors, 2) before c (9), then b, which has an error, then a,
    // which failed. d and e are equal on every count, so the name has to break the tie or the
    // TreeSet would drop one.
    java.util.TreeSet s = new java.util.TreeSet(Arrays.asList(new conclusion("a", new Exception("x")),
        new conclusion("b", 1, 1, 1, 0, 5, 5), new conclusion("c", 1, 1, 0, 0, 9, 9), new conclusion("d", 1, 1, 0, 0, 2, 2),
        new conclusion("e", 1, 1, 0, 0, 2, 2)));
    assertEquals("[d, e, c, b, a]", s.stream().map(c -> ((conclusion) c).classifier).collect(java.util.stream.Collectors.toList()).toString());
  }

  @Test
  public void trainEvaluateCompareAndGenerate() throws Exception {
    // The robot needs a display and the Weka jar; without either, the test is skipped, not failed.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    Assume.assumeTrue(weka.exists());
    File dir = tmp.newFolder("out");
    File archive = archive();
    Scan.generatorPath = tmp.newFolder("Generators").getPath();
    // This manifest-only plug-in makes "Weka robot" appear in the generator selector.
    frmXMLTest.manifestJar(new File(Scan.generatorPath, "xWeka.jar"), "Sight.tools.xWeka.frmWeka", "Weka robot", true);
    // The handler is registered first so that it answers the selector window that proceedHeadless
    // opens.
    onWindow(w -> w instanceof frmSelectGenerator, w -> {
      find((Container) w, JRadioButton.class, "Weka robot").setSelected(true);
      click((Container) w, "Use selected");
    });
    frmSelectGenerator.proceedHeadless(() -> {
      Form f = new Form();
      f.agentName = "Spam";
      f.Package = "gen.weka";
      f.outputFolder = dir.getPath();
      return f;
    });
    frmWeka f = (frmWeka) frmSelectGenerator.fGenerator;

    f.jWekaArch.setFileName(archive.getPath());
    // Choosing the archive scans it and stores the classifier names under a key built from the
    // archive path.
    String[] found = (String[]) Options.current.properties.get("weka_classifiers_" + archive.getPath());
    assertTrue(Arrays.asList(found).containsAll(Arrays.asList(J48, BAYES)));
    // The abstract base class and UserClassifier, which asks in a window, must not be offered.
    assertFalse(Arrays.asList(found).contains("weka.classifiers.Classifier"));
    assertFalse("asks the user in a window", Arrays.asList(found).contains("weka.classifiers.trees.UserClassifier"));
    assertEquals(found.length, f.jClassifierClass.getItemCount());

    f.jKeys.setFileName(write("keys", "free, money; offer win\nprotein gene sequence").getPath());
    // Blank lines separate texts: four positives and four negatives, hence tp 4 and tn 4 below.
    f.jPositives.setFileName(write("pos", "Win free money now\n\nFree offer: win money\n\nMoney offer, free\n\nwin win free\n").getPath());
    f.jNegatives.setFileName(write("neg", "The protein sequence of the gene\n\nA gene\nsequence\n\nprotein and gene\n\nsequence protein\n").getPath());
    f.jClassifierClass.setSelectedItem(J48);
    conclusion c = f.bTrain_actionPerformed(null);
    assertNull(c.problem);
    assertEquals(4, c.tp);
    assertEquals(4, c.tn);
    assertTrue(f.bGenerate.isEnabled());

    f.jxPositives.setFileName(write("xpos", "free money\n\nan offer for free\n").getPath());
    f.jxNegatives.setFileName(write("xneg", "gene\n\nmoney protein sequence gene\n").getPath());
    // With the separate set ticked, evaluation uses the two plus two texts above, not the training
    // texts.
    f.cbSeparateTestingSet.setSelected(true);
    c = f.bTrain_actionPerformed(null);
    assertEquals("tp 2 tn 2 fp 0 fn 0", c.toString().substring(c.toString().indexOf("tp")));
    assertTrue(f.jEva.getText().contains("True positives:  2"));

    // An unknown class name is put in the list to see how a classifier that cannot load is
    // reported.
    Options.current.properties.put("weka_classifiers_" + archive.getPath(), new String[] {"weka.classifiers.None", BAYES, J48});
    f.classifierListChanged();
    f.bBest_actionPerformed(null);
    // Comparing runs in the background, so the console is polled every 100 ms for up to 30 s.
    for (int i = 0; i < 300 && !f.console.getText().contains("weka.classifiers.None, "); i++) Thread.sleep(100);
    String[] rows = f.console.getText().split("\n");
    assertEquals("Classifier class, Errors, Duration (classification/taining), notes", rows[0]);
    // Rows follow the conclusion order, so the classifier that failed comes after the two that
    // ran.
    assertTrue(rows[3], rows[3].startsWith("weka.classifiers.None, -, -, java.lang.Exception: weka.classifiers.None not found"));

    f.jClassifierClass.setSelectedItem(J48);
    assertTrue("the pick is told of", f.jAbout.getText().contains("J48"));
    f.bTrain_actionPerformed(null);
    // Request field 1 and response field 1 get the same name, so the submitted Id comes back in
    // each record.
    name(f.jRequestFields, 1, "Id");
    name(f.jResponseFields, 1, "Id");
    f.bGenerate.doClick();
    Class agent = frmXMLTest.compile(dir, "gen.weka.Spam");
    assertEquals("positive", agent.getMethod("classify", String.class).invoke(null, "Money! Win it for free"));
    Object request = agent.getMethod("getDefaultRequest").invoke(null);
    request.getClass().getField("Id").set(request, "7");
    Object result = ((Sight.Agents.Request) request.getClass().getMethod("submit").invoke(request)).getResult();
    Object[] a = (Object[]) result.getClass().getField("a").get(result);
    assertEquals("7", a[0].getClass().getField("Id").get(a[0]));
    // An unnamed field is named by its place.
    assertEquals("an unnamed field is named by its place", "", a[0].getClass().getField("Field3").get(a[0]));
    assertEquals("Win free money now", a[0].getClass().getField("Text").get(a[0]));
    request.getClass().getField("Text").set(request, "A protein of that gene");
    result = ((Sight.Agents.Request) request.getClass().getMethod("submit").invoke(request)).getResult();
    // Text the classifier calls negative gives no records.
    assertEquals(0, ((Object[]) result.getClass().getField("a").get(result)).length);
  }
}
