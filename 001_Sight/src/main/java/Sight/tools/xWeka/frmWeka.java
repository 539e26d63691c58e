/*
 * Builds a Swing window that trains a Weka text classifier to sort messages into "positive" and
 * "negative", then generates a robot's Java source that uses it. The user picks the Weka jar, a
 * keyword file and files of examples separated by blank lines. Training reads these, builds a
 * msgcInstance, counts true and false positives and negatives on a testing set, and enables
 * Generate. Shared state is the classifier field (written by Training, read by generation),
 * m_Keywords, and the Options properties "weka_folder" and "weka_classifiers_<folder>" that fill
 * the classifier combo box. Comparison retrains every combo entry on a background thread and
 * prints the sorted conclusions.
 */
package Sight.tools.xWeka;

import Sight.Generators.Form;
import Sight.io.GUI.Console;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.fileControl.JFile;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.frmResponseAnalysisFrame;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.tools.xCreator.swing.pnField;
import Sight.util.Libraries.Manager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * A response-analysis frame whose examples come from files rather than gathered samples, which is
 * why addSample below throws instead of storing anything.
 */
public class frmWeka extends frmResponseAnalysisFrame
{
   JPanel contentPane;
   BorderLayout borderLayout1 = new BorderLayout();
   JPanel jMainPanel = new JPanel();
   BorderLayout borderLayout2 = new BorderLayout();
   JTabbedPane jTabs = new JTabbedPane();
   JLabel jLeftMargin = new JLabel();
   private Form form;

  /** The Weka classifier, trained on given data. */
  msgcInstance classifier = null;

  /**
   * Builds the GUI through jbInit. An IllegalArgumentException only prints its message and any
   * other exception prints a stack trace, so the frame can still appear partly built.
   */
  public frmWeka()
  {
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      jbInit();
    }
    catch(IllegalArgumentException ile)
    {
      System.out.println(ile.getMessage());
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   *  Initializes the content of the GUI form.
   *  @throws Exception if the form cannot be initialized.
   */
  private void jbInit() throws Exception
  {
    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(borderLayout1);
    setTitle("Creating a Weka text mining agent");
    jMainPanel.setLayout(borderLayout2);
    jLeftMargin.setPreferredSize(new Dimension(10, 0));
    // Generate stays disabled until bTrain_actionPerformed gets past its training call;
    // bGenerate_actionPerformed also checks the classifier field itself.
    bGenerate.setEnabled(false);
    bGenerate.setToolTipText("Generate web robot that uses the selected classifier");
    bGenerate.setMargin(new Insets(2, 2, 2, 2));
    bGenerate.setText("Generate");
    bGenerate.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bGenerate_actionPerformed(e);
      }
    });
    jPanel1.setLayout(verticalFlowLayout2);
    pnPositives.setLayout(verticalFlowLayout1);
    pnPositives.setFont(new java.awt.Font("Dialog", 1, 12));
    pnPositives.setPreferredSize(new Dimension(480, 480));
    cbCache.setToolTipText("Cache results (check for slow classifiers)");
    cbCache.setSelected(true);
    cbCache.setText("cache results");
    cbNoFast.setToolTipText("Run classifier in separate thread (chek for slow classifiers)");
    cbNoFast.setSelected(true);
    cbNoFast.setText("separate thread");
    cbNoFast.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cbNoFast_actionPerformed(e);
      }
    });
    jKeys.setToolTipText("List of keywords that will be minded in provided texts");
    jKeys.setText("Keyword list");
    jPositives.setToolTipText("File, containing the list of positive examples");
    jPositives.setText("List of positives");
    jNegatives.setToolTipText("File, containing the list of negative examples");
    jNegatives.setText("List of negatives");
    bTrain.setToolTipText("Start training session on selected classifier");
    bTrain.setMargin(new Insets(2, 2, 2, 2));
    bTrain.setText("Start training");
    bTrain.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bTrain_actionPerformed(e);
      }
    });
    jLabel1.setToolTipText("Class inside Weka package that will be called from generated robot");
    jLabel1.setText("Classifier class (see Weka page for alternatives)");
    jTopInfo.setBackground(SystemColor.info);
    jTopInfo.setFont(new java.awt.Font("SansSerif", 0, 12));
    jTopInfo.setBorder(BorderFactory.createRaisedBevelBorder());
    jTopInfo.setText("You are about to use Weka package, released under Gnu public license and described in http://www.cs.waikato.ac.nz/~ml/. You can download and install this package yourself from http://sourceforge.net/projects/weka/ .");
    jTopInfo.setLineWrap(true);
    jTopInfo.setWrapStyleWord(true);
    jResponseFields.setPreferredSize(new Dimension(100, 4000));
    jResponseFields.setLayout(verticalFlowLayout3);
    bAddField.setToolTipText("Add user field (value will be passed from request to response)");
    bAddField.setMargin(new Insets(1, 1, 1, 1));
    bAddField.setText("+ Field");
    bAddField.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bAddField_actionPerformed(e);
      }
    });
    bRemoveField.setText("- Field");
    bRemoveField.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bRemoveField_actionPerformed(e);
      }
    });
    bRemoveField.setToolTipText("Remove field");
    bRemoveField.setMargin(new Insets(1, 1, 1, 1));
    spFields1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    pnRequestFields.setLayout(gridLayout2);
    pnRequestFields.setPreferredSize(new Dimension(480, 480));
    spFields2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    pnResponseFields.setLayout(gridLayout3);
    pnResponseFields.setPreferredSize(new Dimension(480, 480));
    jRequestFields.setLayout(verticalFlowLayout4);
    jRequestFields.setPreferredSize(new Dimension(100, 4000));
    console.setText("Press \"Start training\" to evaluate");
    console.setFont(new java.awt.Font("Monospaced", 0, 11));
    jClassifierClass.setToolTipText("Class inside Weka package");
    jClassifierClass.setEditable(true);
    // The action listener is attached only after this call, so selecting index 0 here does not run
    // jClassifierClass_actionPerformed.
    jClassifierClass.setSelectedIndex(0);
    // classifierListChanged copies the listeners registered here onto any replacement combo box,
    // so this handler keeps working after the list is refreshed.
    jClassifierClass.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jClassifierClass_actionPerformed(e);
      }
    });
    jEva.setFont(new java.awt.Font("Dialog", 0, 11));
    jEva.setBorder(BorderFactory.createLoweredBevelBorder());
    jHelp.setFont(new java.awt.Font("SansSerif", 0, 12));
    jHelp.setText("This generator creates robots that locally calls various Weka classifiers. To create a new classifier, you need a file with positive examples, file with negative examples and the list of keywords that will be used to classify the messages. Examples in files must be separated by empty line. The created robot will only pass to its output requests, similar to positive examples. The text to recognise must be connected to the 'Text' field of request. Use other fields just to pass data through.");
    jHelp.setLineWrap(true);
    jHelp.setWrapStyleWord(true);
    jWekaArch.setText("");
    jWekaArch.setFilterString("jar");
    jWekaArch.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jWekaArch_actionPerformed(e);
      }
    });
    jWekaArch.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jWekaArch_actionPerformed(e);
      }
    });
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel2.setText("Please show where did you stored the downloaded weka archive:");
    jLabel3.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel3.setText("Specify training data:");
    jLabel4.setToolTipText("This file must  contain both source and compiled classes.");
    jLabel4.setText("Path to weka-3-2-3.jar, weka-3-3-4.jar or compatible (do not unpack):");
    bBest.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bBest_actionPerformed(e);
      }
    });
    bBest.setText("Compare classifiers");
    bBest.setToolTipText("Compare all available classifiers by work quality and speed.");
    bBest.setMargin(new Insets(2, 2, 2, 2));
    jAbout.setBackground(SystemColor.menu);
    jAbout.setFont(new java.awt.Font("SansSerif", 0, 11));
    jAbout.setText("The created wrapper will sort input in two categoriest (\"yes\" and \"no\"). You must provide space-delimited list of keywords, list of positive examples (separated by empty lines) and list of negative examples.");
    jAbout.setLineWrap(true);
    jAbout.setRows(5);
    jAbout.setWrapStyleWord(true);
    pnClassifiers.setLayout(gridLayout1);
    bRescan.setToolTipText("Find all classifiers, available in the selected Weka package");
    bRescan.setMargin(new Insets(2, 2, 2, 2));
    bRescan.setText("Rescan package");
    bRescan.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bRescan_actionPerformed(e);
      }
    });
    jPanel1.setToolTipText("Find all classifiers in the given package now.");
    jPicture.setToolTipText("One ot the two Weka project emblems, displayed for identifecation purpose only.");
    jxNegatives.setToolTipText("File, containing the list of negative examples");
    jxNegatives.setText("List of negatives");
    jxPositives.setToolTipText("File, containing the list of positive examples");
    jxPositives.setText("List of positives");
    // When checked, bTrain_actionPerformed tests on the files chosen in the "Testing set" tab;
    // otherwise the training files are reused as the testing set.
    cbSeparateTestingSet.setText("Use the set abve as a testing set");
    jTextArea1.setBackground(SystemColor.menu);
    jTextArea1.setFont(new java.awt.Font("SansSerif", 0, 12));
    jTextArea1.setText("The additional testing set, specified here, can replace the training set for more exact estimation");
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    // Tab order is training data, request fields, response fields, evaluation console, help and
    // testing set; bBest_actionPerformed switches to the console tab by its component.
    jTabs.add(pnPositives, "Training data");
    contentPane.add(jMainPanel, BorderLayout.SOUTH);
    contentPane.add(jLeftMargin, BorderLayout.WEST);
    contentPane.add(jPanel1, BorderLayout.EAST);
    jPanel1.add(jPicture, null);
    jPanel1.add(bGenerate, null);
    contentPane.add(jTabs, BorderLayout.CENTER);
    contentPane.add(jTopInfo, BorderLayout.NORTH);
    pnPositives.add(jLabel2, null);
    pnPositives.add(jLabel4, null);
    pnPositives.add(jWekaArch, null);
    pnPositives.add(jLabel3, null);
    pnPositives.add(jKeys, null);
    pnPositives.add(jPositives, null);
    pnPositives.add(jNegatives, null);
    pnPositives.add(spAbout, null);
    spAbout.getViewport().add(jAbout, null);
    pnPositives.add(jLabel1, null);
    pnPositives.add(pnClassifiers, null);
    pnClassifiers.add(jClassifierClass, null);
    pnPositives.add(jEva, null);
    pnPositives.add(pnBottomChecks, null);
    pnBottomChecks.add(cbNoFast, null);
    pnBottomChecks.add(cbCache, null);
    jResponseFields.add(pfText, null);
    jPanel1.add(bTrain, null);
    jPanel1.add(bAddField, null);
    jPanel1.add(bRemoveField, null);
    jPanel1.add(bBest, null);
    jPanel1.add(bRescan, null);
    jTabs.add(pnRequestFields, "Request");
    pnRequestFields.add(spFields1, null);
    spFields1.getViewport().add(jRequestFields, null);
    jRequestFields.add(pfInputText, null);
    jTabs.add(pnResponseFields, "Response");
    pnResponseFields.add(spFields2, null);
    jTabs.add(console, "Evaluation");
    jTabs.add(jHelp, "Help");
    jTabs.add(pnTestData, "Testing set");
    spFields2.getViewport().add(jResponseFields);

    // Record 0 is the fixed "Text" field that holds the text to classify; the request tab shows
    // it, and the response tab shows a Clone with its own comment.
    Field fr = new Field();
    fr.comment = "Text to sort.";
    fr.name = "Text";
    fr.dataType = "CharSequence";
    fr.recNum = 0;
    pfInputText.setField(fr);
    fr = (Field) fr.Clone();
    fr.comment = "Text of selected positives";
    fr.name = "Text";
    fr.recNum = 0;
    pfText.setField(fr);

    console.setTabSize(80);
    // Loads any stored classifier list for the current Weka path before the default fields are
    // added.
    classifierListChanged();
    // Each call adds one user field to both tabs; the request panel already holds the Text field,
    // so these two get record numbers 1 and 2.
    bAddField_actionPerformed(null);
    bAddField_actionPerformed(null);
    jPicture.setIcon(new ImageIcon(this.getClass().getResource("Weka.gif")));
    pnTestData.setLayout(verticalFlowLayout5);
    pnTestData.add(jxPositives, null);
    pnTestData.add(jxNegatives, null);
    pnTestData.add(cbSeparateTestingSet, null);
    pnTestData.add(jTextArea1, null);
    try
    {
      // An empty or missing weka_folder property falls back to the bundled jar under the lib
      // folder of Manager.getEgo(); the path goes into the chooser only if that file exists.
      String wfn = Options.current.properties.getProperty("weka_folder","");
      if (wfn==null || wfn.trim().equals("")) wfn = Manager.getEgo().getAbsolutePath()+File.separator+"lib"+File.separator+"weka_3-3-4-Sight-1.jar";
      if (new File(wfn).exists())
      {
        jWekaArch.setFileName(wfn);
      }
      else System.out.println(wfn+" not found, clearing the field.");
    }
    catch(Exception ex)
    {

    }
  }

/**
 * Refresh list of available classifiers on the basis of
 * Options.current.properties list.
 * The list is associated with the most recently chosen Weka package.
 */
  public void classifierListChanged()
  {
    // Cached lists are keyed by Weka path, so each jar keeps its own list. With no list under the
    // key, the current combo box and its entries stay unchanged.
    String key = "weka_classifiers_"+Options.current.properties.getProperty("weka_folder","");
    // The list is stored as a String[] object in the properties table, so it is read with get;
    // getProperty would return null for a non-String value.
    String[] classifiers = (String[]) Options.current.properties.get(key);
    if (classifiers != null)
    {
      pnClassifiers.removeAll();
      // A new combo box replaces the old one and takes over its listeners; code that holds the old
      // instance will not see the new list.
      java.awt.event.ActionListener[] listeners = jClassifierClass.getActionListeners();
      jClassifierClass = new JComboBox(classifiers);
      for (int i = 0; i < listeners.length; i++) jClassifierClass.addActionListener(listeners[i]);
      pnClassifiers.add(jClassifierClass);
      pnClassifiers.revalidate();
    }
  }

  JPanel jPanel1 = new JPanel();
  JButton bGenerate = new JButton();
  JPanel pnPositives = new JPanel();
  JCheckBox cbCache = new JCheckBox();
  JCheckBox cbNoFast = new JCheckBox();
  JFile jKeys = new JFile();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JFile jPositives = new JFile();
  JFile jNegatives = new JFile();
  JButton bTrain = new JButton();
  JLabel jLabel1 = new JLabel();
  JTextArea jTopInfo = new JTextArea();
  vertFlowLayout verticalFlowLayout3 = new vertFlowLayout();
  JPanel jResponseFields = new JPanel();
  pnField pfText = new pnField();
  JMenuBar mnMenu = new JMenuBar();
  vertFlowLayout verticalFlowLayout2 = new vertFlowLayout();
  JButton bAddField = new JButton();
  JButton bRemoveField = new JButton();
  GridLayout gridLayout2 = new GridLayout();
  JScrollPane spFields1 = new JScrollPane();
  JPanel pnRequestFields = new JPanel();
  GridLayout gridLayout3 = new GridLayout();
  JScrollPane spFields2 = new JScrollPane();
  JPanel pnResponseFields = new JPanel();
  vertFlowLayout verticalFlowLayout4 = new vertFlowLayout();
  JPanel jRequestFields = new JPanel();
  pnField pfInputText = new pnField();
  final Console console = new Console();
  /**
   * Placeholder with two empty entries, used until classifierListChanged finds a stored list for
   * the current Weka path.
   */
  JComboBox jClassifierClass = new JComboBox(new String[]
                                             {"", ""});
  JTextArea jEva = new JTextArea();
  JTextArea jHelp = new JTextArea();
  JFile jWekaArch = new JFile();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JPanel pnBottomChecks = new JPanel();
  JLabel jLabel4 = new JLabel();

  /**
   * Generates robot source like bGenerate_actionPerformed, but sets no example texts on rMaker and
   * does not check that a classifier has been trained.
   */
  void mnGenerateJava_actionPerformed(ActionEvent e)
  {
    rMaker r = new rMaker();
    String java = r.create_robot(this);
    multiEdit.launch_form(getForm(),java);
  }

  /**
   * Because this class does not returns the  training data after
   * Samples gathering, this method has no effect and is not used.
   * @throws Error
   */
  public void addSample(CharSequence text, String base)
  {throw new Error("The method is not used by this class and must never be called.");
  }


  /**
   * Sorted, duplicate-free keywords, set by bTrain_actionPerformed once the keyword file has been
   * read and before training starts.
   */
  String[] m_Keywords = null;
  JButton bBest = new JButton();
  JScrollPane spAbout = new JScrollPane();
  JTextArea jAbout = new JTextArea();
  JPanel pnClassifiers = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JButton bRescan = new JButton();
  JLabel jPicture = new JLabel();
  JPanel pnTestData = new JPanel();
  JFile jxNegatives = new JFile();
  JFile jxPositives = new JFile();
  vertFlowLayout verticalFlowLayout5 = new vertFlowLayout();
  JCheckBox cbSeparateTestingSet = new JCheckBox();
  JTextArea jTextArea1 = new JTextArea();

  /**
   *  Called when "Start training" button is pressed.
   */
  conclusion bTrain_actionPerformed(ActionEvent e)
  {
    // Cls stays null if a failure happens before the combo box is read, so the failure conclusion
    // can carry a null class name.
    String Cls = null;
    try
    {
      File negatives = jNegatives.getFile();
      File positives = jPositives.getFile();
      File keys = jKeys.getFile();

      // Keywords are split on whitespace and the characters , ; " ' # . - : so the line "foo-bar,
      // baz" yields foo, bar and baz. The TreeSet sorts them and drops repeats.
      java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(keys));
      String s;
      java.util.Set<String> keywords = new java.util.TreeSet();
      while ((s = reader.readLine())!= null)
      {
        java.util.StringTokenizer st = new java.util.StringTokenizer(s," \t\r\n,;\"'#.-:");
        while (st.hasMoreTokens()) keywords.add(st.nextToken());
      }
      // Copies the set in its sorted order; for example, the keyword lines "foo baz" and "foo"
      // give {"baz", "foo"}.
      String[] k = new String[keywords.size()];
      java.util.Iterator iter = keywords.iterator();
      int i =0;
      while (iter.hasNext()) k[i++]=(String)iter.next();
      m_Keywords = k;

      Cls = (String)jClassifierClass.getSelectedItem();
      conclusion hence;
      // Unchecked, the same negative and positive files serve for both training and testing, so
      // the counts measure fit on the training data.
      if (cbSeparateTestingSet.isSelected())
      {
        File x_negatives = jxNegatives.getFile();
        File x_positives = jxPositives.getFile();
        hence =
            Training(jWekaArch.getFileName(), Cls, k,
            readExamples(negatives), readExamples(positives),
            readExamples(x_negatives), readExamples(x_positives));
      }
      else hence =
          Training(jWekaArch.getFileName(), Cls,k,
          readExamples(negatives), readExamples(positives),
          readExamples(negatives), readExamples(positives));


      // Training reports classifier failures through the returned conclusion instead of throwing,
      // so this line also runs after those; only exceptions skip it.
      bGenerate.setEnabled(true);
      jTopInfo.setVisible(false);
      return hence;
    }
    catch(Exception exc)
    {
      JOptionPane.showMessageDialog(this,
        "Unable to start training, be sure that all your files exist.");
      return new conclusion(Cls, exc);
    }
  }

  /**
   * Read positive or negative examples, separated by empty lines,
   * from the source file. Reading stops at the first empty example.
   * The lack of file or any I/O error will produce the empty
   * (or partially filled) collection.
   * @param f The file, containing the examples
   * @return The collection (java.util.ArrayList), containing
   * examples, separated by empty line
   */
  public Collection readExamples(File f)
  {
    // Example: a file with lines "a b", "c", "", "d" yields ["a b c", "d"]. Each example's lines
    // are joined with spaces, and end of file ends the list.
    ArrayList list = new ArrayList();
    try
    {
      // A null f makes FileReader throw NullPointerException, which the catch below also handles,
      // giving an empty list.
      java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(f));
      String s;
      while (true)
      {
        // readExample returns null both at end of file and when it meets a blank line before any
        // text, so two blank lines in a row end the list just as end of file does.
        s = readExample(reader);
        if (s!=null)
          if (s.trim().length() != 0) list.add(s);
          else break;
        else break;
      }
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
    return list;
  }

  /**
   * Read just one example from the file until the empty line
   * or till the end of file is found.
   * @return the read example text, or null if nothing was read.
   * @param reader The reader file reader
   */
  public String readExample(BufferedReader reader)
  {
    // Lines are joined with a trailing space each and the result is trimmed. The reader is left
    // just past the blank line that ended the example, ready for the next call.
    StringBuffer b = new StringBuffer();
    try
    {
      String s;

      // An IOException ends the loop silently, and whatever text was collected so far is still
      // returned.
      while ((s = reader.readLine())!= null)
      {
        if (s==null || s.trim().length()==0) break;
        b.append(s);
        b.append(' ');
      }
    }
    catch(IOException e)
    {
    }

    String r = b.toString().trim();
    // The buffer only gains text from non-blank lines, so a non-null result always contains
    // visible text.
    if (b.length()== 0) return null;
    else return r;
  }


/**
 * Trains the weka on positive and negative sets, then
 * launches the evaluation on the testing set. Then it updates
 * the evaluation output in the "jEva" field.
 * If the trained classifier is already stored in the
 * classifier field, it will be replaced. The current
 * classifier will be evaluated.
 * @param wekaPath Path to package, containing Weka
 * @param Cls Name of the classifier class to train
 * @param keywords keywords used to classify the messages
 * @param negatives collection of negative training examples
 * @param positives collection of positive training examples
 * @param x_negatives collection of negative testing examples
 * @param x_positives collection of positive testing examples
 *
 */
  public conclusion Training(String wekaPath, String Cls,
                             String[] keywords, Collection negatives, Collection positives,
                             Collection x_negatives, Collection x_positives)
  {
    // An empty or nonexistent path shows a dialog and throws, so no conclusion is returned here;
    // bTrain_actionPerformed turns the exception into a failed conclusion.
    if (wekaPath.trim().length() == 0 ||
        (!(new File(wekaPath).exists()))
        )
    {
      msg("Cannot find Weka at:\n" +
            new File(wekaPath).getAbsolutePath() + "\n. Donwload weka-3-3-4.jar from\n" +
            "http://sourceforge.net/projects/weka/\nand show where did you placed the file.");
        throw new RuntimeException("No weka");
    }
    // The classifier is built from the jar that Manager.Install returns for the stored weka_folder
    // property; wekaPath itself only gates the existence check above.
    String wp = Manager.Install(Options.current.properties.
                                   getProperty("weka_folder",""), "weka.jar");
    // Cleared before the attempt, so a classifier from an earlier run never survives a new
    // training attempt.
    classifier = null;

    // Starts as a timestamp and becomes a duration only after every example has been fed; the
    // failure paths return before that point.
    long training_time = System.currentTimeMillis();
    try
    {
      classifier = new msgcInstance(wp, Cls, keywords);
      // All negatives are fed before all positives. The labels are the literal strings "negative"
      // and "positive", and the testing loop below compares against "positive".
      Iterator iter = negatives.iterator();
      while (iter.hasNext())
        classifier.updateModel((String)iter.next(), "negative");
      iter = positives.iterator();
      while (iter.hasNext())
        classifier.updateModel((String)iter.next(), "positive");
      training_time = System.currentTimeMillis() - training_time;
    }
    catch (ClassNotFoundException cne)
    {
      jEva.setText("Incompative Weka version:\nUnable to load " +
          cne.getMessage() + "\nTry Weka 3.2.3 instead. ");
      return new conclusion(Cls,
          new Exception(cne.getMessage()+" not found"));
    }
    catch (NoClassDefFoundError eex)
    {
      jEva.setText("Incompative Weka version:\nUnable to load " +
          eex.getMessage() + "\nTry Weka 3.2.3 instead. ");
      return new conclusion(Cls,
          new Exception(eex.getMessage()+" not found"));
    }
    catch (Throwable exc)
    {
      exc.printStackTrace();
      String msg="";
      if (exc!= null) msg = exc.getMessage();
      jEva.setText("Unable to use this classifier, training problem:\n"+msg);
      return new conclusion(Cls,exc);
    }

    System.out.println("Training finished, now testing:");
    int tn = 0;
    int fn = 0;
    int tp = 0;
    int fp = 0;
    // The classification time passed to conclusion runs from here to the final return, so it also
    // includes printing the report and the btCoder.encode call.
    long time = 0;
    try
    {
      time = System.currentTimeMillis();
      String o;
      // Any label other than "positive" counts as a negative prediction. Example: 10 positives
      // with 8 labelled "positive" and 5 negatives with 1 labelled "positive" give tp 8, fn 2, fp
      // 1, tn 4.
      Iterator iter = x_positives.iterator();
      while (iter.hasNext())
      {
        String s = (String)iter.next();
        // A null label would throw NullPointerException at the equals test, which the catch below
        // reports as a classification problem.
        o = classifier.classifyMessage(s);
        if (o.equals("positive"))
        {
          tp++;
        }
        else
        {
          fn++;
        }
      }
      iter = x_negatives.iterator();
      while (iter.hasNext())
      {
        String s = (String)iter.next();
        o = classifier.classifyMessage(s);
        if (o.equals("positive"))
        {
          fp++;
        }
        else
        {
          tn++;
        }
      }
    }
    catch (Exception exc)
    {
      String msg="";
      if (exc!= null) msg = exc.getMessage();
      jEva.setText("Unable to use this classifier, classification problem:\n"+msg);
      return new conclusion(Cls,exc);
    }

    String conclude =
        "Classifier: " + Cls + "\nTrue positives:  " + tp +
        "\nTrue negatives:  " + tn + "\n"+
        "\nFalse positives: " + fp + "\nFalse negatives: " + fn;
    // The console keeps a log of every run, while jEva shows only the latest result.
    console.append(conclude + "\n\n");
    jEva.setText(conclude);

    // Encoding failures are only printed; the counts are still returned as a successful
    // conclusion.
    try
    {
      btCoder.encode(classifier.classifier);
    }
    catch(Exception exc)
    {
     exc.printStackTrace();
   }
   // Arguments are, in order, the class name, tp, tn, fp, fn, the classification time and the
   // training time.
   return new conclusion(Cls,tp,tn,fp,fn,
     System.currentTimeMillis()-time, // Classification time
     training_time
     );
  }


  void bGenerate_actionPerformed(ActionEvent e)
  {
    // Refuses to generate before training and disables the button again.
    if (classifier == null)
    {
      JOptionPane.showMessageDialog(this,
                                    " You must perform training before generation.");
      bGenerate.setEnabled(false);
      return;
    }
    // Both training files must hold at least one example, since iterator().next() on an empty list
    // throws NoSuchElementException. The first example of each file becomes the robot's sample
    // text.
    String negative = readExamples(jNegatives.getFile()).iterator().next().toString();
    String positive = readExamples(jPositives.getFile()).iterator().next().toString();
    rMaker r = new rMaker();
    r.negativeExample = negative;
    r.positiveExample = positive;

    String java = r.create_robot(this);
    multiEdit.launch_form(getForm(), java);
  }

/**
 * Add the  one more field to
 * both request and response parts of GUI
 * @param e The action that caused this operation
 */
  void bAddField_actionPerformed(ActionEvent e)
  {
    // New fields take recNum equal to the current number of request panels, so with only the Text
    // field present the next field gets 1, then 2, and so on.
    int fi = jRequestFields.getComponentCount();
    Field f = new Field();
    f.recNum = fi;
    f.dataType = "CharSequence";

    pnField pn = new pnField();
    pn.setField(f);
    // The request panel receives the original Field and the response panel a Clone, so the two
    // tabs gain one panel each and stay the same length.
    f = (Field) f.Clone();

    jRequestFields.add(pn);
    pn = new pnField();
    pn.setField(f);
    jResponseFields.add(pn);

    repaint();

  }

/**
 * Remove the last field form
 * both request and response parts of GUI
 * @param e The action that caused this operation
 */
  void bRemoveField_actionPerformed(ActionEvent e)
  {
    // Removes only while more than one request panel remains, so the Text field is never removed.
    // Both tabs lose their last panel together, keeping request and response fields paired by
    // position.
    if (jRequestFields.getComponentCount() > 1)
    {
      jRequestFields.remove(jRequestFields.getComponentCount() - 1);
      jResponseFields.remove(jResponseFields.getComponentCount() - 1);
      this.repaint();
    }
  }

  void cbNoFast_actionPerformed(ActionEvent e)
  {
  }

/**
 * Simple default message
 * @param msg The message to show
 */
  void msg(String msg)
  {
    JOptionPane.showMessageDialog(this, msg);
  }

/**
 * Train various classifiers, measure the time spent and estimate
 * the error rate. Display the classifiers, sorted by
 * evaluated  performance
 * @param e
 */
  void bBest_actionPerformed(ActionEvent e)
  {
    // The comparison runs on a new thread so the window stays responsive while each classifier
    // trains and is tested.
    jTabs.setSelectedComponent(console);
    console.setText("Trying various classifiers...\n");
    new Thread()
    {
      public void run()
      {
        // TreeSet orders conclusions by their natural ordering, so conclusion must be Comparable;
        // two conclusions that compare equal keep only the first one added.
        SortedSet conclusions = new TreeSet();

        for (int i = 0; i < jClassifierClass.getItemCount(); i++)
        {
          String cla = jClassifierClass.getItemAt(i).toString();
          p("Trying "+cla);
          // bTrain_actionPerformed reads the combo box's current selection, so the entry must be
          // selected before the run; the null event is fine because it never reads the event.
          jClassifierClass.setSelectedIndex(i);
          conclusions.add(bTrain_actionPerformed(null));
        }
        // Replaces the progress lines with a header, then prints one line per conclusion in sorted
        // order.
        console.setText("Classifier class, Errors, Duration (classification/taining), notes\n");
        Iterator iter = conclusions.iterator();
        while (iter.hasNext()) p(iter.next().toString());
      }
    }.start();
  }

  /**
   * Appends one line to the evaluation console; used for progress and results during comparison.
   */
  public void p(String msg)
  {
    console.append(msg+"\n");
  }

/**
 * Try to display the information about selected classifier,
 * using Weka's CheckClassifier.
 * @param e
 */
  void jClassifierClass_actionPerformed(ActionEvent e)
  {
    // System.out and System.err are swapped for RedirectedStream buffers while Weka's
    // CheckClassifier runs, so its report lands in b. Both branches of the finally block restore
    // the original streams.
    PrintStream prevErr = System.err;
    PrintStream prevOut = System.out;
    StringBuffer b = new StringBuffer();
    StringBuffer be = new StringBuffer();
    try
    {
      System.setOut(new RedirectedStream(b));
      System.setErr(new RedirectedStream(be));
      try
      {
          // CheckClassifier is loaded through wekaLoader.loader, and its static main is invoked
          // reflectively with the arguments "-W" and the selected class name, as on a command
          // line.
          ClassLoader loader = wekaLoader.loader;
          Class cc = loader.loadClass("weka.classifiers.CheckClassifier");
          String[] sa = new String[]
                        {"-W", jClassifierClass.getSelectedItem().toString()};
          java.lang.reflect.Method Main = cc.getMethod("main", sa.getClass());

          Main.invoke(null, new Object[]
                      {sa});
      }
      catch (Exception exc)
      {
        // Failures are printed to System.out, which is still redirected, so the stack trace
        // becomes part of b and is shown in jAbout.
        exc.printStackTrace(System.out);
      }
    }
    finally
    {
      // Any captured standard output, whether a report or a stack trace, replaces the about text
      // and hides the top notice; an empty buffer shows a fallback line instead.
      if (b.length() > 0)
      {
        System.out.flush();
        jTopInfo.setVisible(false);
        jAbout.setRows(8);
        jAbout.setText(b.toString());
        jAbout.setSelectionStart(0);
        jAbout.setSelectionEnd(1);
        System.setErr(prevErr);
        System.setOut(prevOut);
      }
      else
      {
        System.setErr(prevErr);
        System.setOut(prevOut);
        jAbout.setRows(0);
        jAbout.setText("Unable to tell more about "+
          jClassifierClass.getSelectedItem().toString());
      }
    }

  }

  void jWekaArch_actionPerformed(ActionEvent e)
  {
    // A non-modal dialog naming the chosen jar stays on screen while the library is registered and
    // is disposed at the end.
    JDialog d = new JDialog(this,
        "Installing " + jWekaArch.getFileName() + "..",false);
    d.setSize(400, 0);
    if (this.isVisible()) d.setLocation(this.getX() + 10, this.getY() + 10);
    else d.setLocation(100,100);
    d.show();
    // The property is set first because classifierListChanged looks up the cached list under this
    // path. Options.save then stores the new path.
    Options.current.properties.setProperty("weka_folder",jWekaArch.getFileName());
    wekaLoader.evWekaLibraryChanged();

    classifierListChanged();
    Options.save();
    d.dispose();
  }
/**
 * Forget the cached classifier list of the current weka package
 * and scan the package again.
 * @param e
 */
  void bRescan_actionPerformed(ActionEvent e)
  {
    // Removing the cached list before re-running the jar handler means classifierListChanged finds
    // a list only if wekaLoader.evWekaLibraryChanged stores a new one; otherwise the combo box
    // keeps its old entries.
    String folder = Options.current.properties.getProperty("weka_folder","");
    Options.current.properties.remove("weka_classifiers_"+folder);
    jWekaArch_actionPerformed(null);
  }



}
