package Sight.tools;

import Sight.Agents.ServerResponse;
import Sight.Generators.Form;
import Sight.Generators.formProvider;
import Sight.Structures.diString;
import Sight.core.sAgent;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.ThreadInfoLabel;
import Sight.tools.xCreator.Components.frmSelectGenerator;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.tools.xCreator.swing.pnLongString;
import Sight.tools.xForm.formParser;
import Sight.tools.xForm.nextStepExpert;
import Sight.tools.xForm.pntDirectReadingForm;
import Sight.tools.xForm.pntForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The robot creator: reads or pastes a page, turns its forms into editable form tabs, submits the
 * chosen form and hands the reply to a code generator, or generates a form-only agent.
 */
public class frmCreateRobot extends JFrame implements formProvider {
  JPanel contentPane;
  JPanel pnURL = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField jURL = new JTextField();
  JPanel pnURLButtons = new JPanel();
  JButton bGo = new JButton();
  JButton bPaste = new JButton();
  JSplitPane jSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  JTabbedPane jTabs = new JTabbedPane();
  JTextArea jHTML = new JTextArea();
  JList lResponses = new JList();
  JPanel pnSettings = new JPanel();
  pnLongString lsName = new pnLongString();
  pnLongString lsPackage = new pnLongString();
  pnLongString lsFolder = new pnLongString();
  pnLongString lsDescription = new pnLongString();
  pnLongString lsCache = new pnLongString();
  pnLongString lsWaiting = new pnLongString();
  JTabbedPane jForms = new JTabbedPane();
  JPanel pnButtons = new JPanel();
  JButton bSubmitForm = new JButton();
  JButton bWake = new JButton();
  JButton bCancel = new JButton();
  ThreadInfoLabel jTila = new ThreadInfoLabel();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu mnPage = new JMenu();
  JMenuItem jAnalyse = new JMenuItem();
  JMenuItem jPasteAnalyse = new JMenuItem();
  JMenuItem mnClose = new JMenuItem();
  JMenu mnForms = new JMenu();
  JMenuItem mnFormFromURL = new JMenuItem();
  JMenuItem mnJustURL = new JMenuItem();
  JMenuItem mRemoveAllForms = new JMenuItem();
  JMenuItem mnSubmitForm = new JMenuItem();
  JMenu mnSamples = new JMenu();
  JMenuItem mnSampleDNA = new JMenuItem();
  JMenuItem mnSampleNA = new JMenuItem();
  JMenuItem mnSampleNA1 = new JMenuItem();
  JMenuItem mnSampleProtein = new JMenuItem();
  JMenuItem mnSampleProtein1 = new JMenuItem();
  JMenu mnResponses = new JMenu();
  JMenuItem mnAddResponse = new JMenuItem();
  JMenuItem mnDeleteCurrent = new JMenuItem();
  JMenuItem mnDeleteAll = new JMenuItem();
  JMenu mnGenerate = new JMenu();
  JMenuItem mnJava = new JMenuItem();
  JMenuItem mnSpecGenerator = new JMenuItem();
  JMenu mnHelp = new JMenu();
  JMenuItem mnAbout = new JMenuItem();

  /** URL of the page the forms came from; their relative actions resolve against it. */
  String masterURL = "";
  /** The running submission. */
  Thread formThread;
  /** Recorded responses by their page text, each put also listed in lResponses. */
  Map responses = new LinkedHashMap() {
    public Object put(Object key, Object value) {
      Object previous = super.put(key, value);
      listResponses();
      return previous;
    }
  };

  static final String DNA = "GTTATTGCAATACATACAAAAAAGTTAAAGATTTTATGTATCACTAACATTAGAAGTTTTTTGCACCACTAATTTTTTAAAAATGGAAGG";
  static final String NA = "GGTGACAACGTTTGGAAGGGCCAGGGCGACCGGCAGTGTG";
  static final String PROTEIN = "MPSSGRALLDSPLDSGSLTSLDSSVFCSEGEGEPLALGDCFTVNVGGSRFVLSQQALSCFPHTRLGKLAVVVASYRRPGALAAVPSP";

  public frmCreateRobot() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    this.setTitle("Robot creator");
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setJMenuBar(jMenuBar1);
    jLabel1.setText(" URL: ");
    pnURL.setLayout(new BorderLayout());
    bGo.setText("Read");
    bGo.addActionListener(new bGoListener(this));
    bPaste.setText("Paste");
    bPaste.addActionListener(new bPasteListener(this));
    lsName.setLabel("Robot name:");
    lsName.setText("new_agent");
    lsPackage.setLabel("Package:");
    lsPackage.setText(Options.current.getPackageName());
    lsFolder.setLabel("Output folder:");
    lsFolder.setText(Options.current.getJavaFolder());
    lsDescription.setLabel("Description:");
    lsCache.setLabel("Cache expiration (days):");
    lsWaiting.setLabel("Waiting times (min, comma separated):");
    pnSettings.setLayout(new vertFlowLayout());
    bSubmitForm.setText("Submit form");
    // Submit is enabled by addForm once a form tab exists. Wake and Cancel are enabled only once a
    // submission runs.
    bSubmitForm.setEnabled(false);
    bSubmitForm.addActionListener(new bSubmitFormListener(this));
    bWake.setText("Wake");
    bWake.setEnabled(false);
    bWake.addActionListener(new bWakeListener(this));
    bCancel.setText("Cancel");
    bCancel.setEnabled(false);
    bCancel.addActionListener(new bCancelListener(this));
    mnPage.setText("Page");
    jAnalyse.setText("Analyse forms");
    jAnalyse.addActionListener(new jAnalyseListener(this));
    jPasteAnalyse.setText("Paste and analyse");
    jPasteAnalyse.addActionListener(new jPasteAnalyseListener(this));
    mnClose.setText("Close");
    mnClose.addActionListener(new mnCloseListener(this));
    mnForms.setText("Forms");
    mnFormFromURL.setText("Form from GET URL");
    mnFormFromURL.addActionListener(new mnFormFromURLListener(this));
    mnJustURL.setText("Just URL (direct reading)");
    mnJustURL.addActionListener(new mnJustURLListener(this));
    mRemoveAllForms.setText("Remove all forms");
    mRemoveAllForms.addActionListener(new mRemoveAllFormsListener(this));
    mnSubmitForm.setText("Submit form");
    mnSubmitForm.addActionListener(new bSubmitFormAltListener(this));
    mnSamples.setText("Samples");
    mnSampleDNA.setText("DNA");
    mnSampleDNA.addActionListener(new mnSampleDNAListener(this));
    mnSampleNA.setText("Nucleic acid");
    mnSampleNA.addActionListener(new mnSampleNAListener(this));
    mnSampleNA1.setText("Nucleic acid, FASTA");
    mnSampleNA1.addActionListener(new mnSampleNA1Listener(this));
    mnSampleProtein.setText("Protein");
    mnSampleProtein.addActionListener(new mnSampleProteinListener(this));
    mnSampleProtein1.setText("Protein, FASTA");
    mnSampleProtein1.addActionListener(new mnSampleProtein1Listener(this));
    mnResponses.setText("Responses");
    mnAddResponse.setText("Add the shown page");
    mnAddResponse.addActionListener(new mnAddResponseListener(this));
    mnDeleteCurrent.setText("Delete current");
    mnDeleteCurrent.addActionListener(new mnDeleteCurrentListener(this));
    mnDeleteAll.setText("Delete all");
    mnDeleteAll.addActionListener(new mnDeleteAllListener(this));
    mnGenerate.setText("Generate");
    mnJava.setText("Form-only agent (Java)");
    mnJava.addActionListener(new mnJavaListener(this));
    mnSpecGenerator.setText("Generators without a sample...");
    mnSpecGenerator.addActionListener(new mnSpecGeneratorListener(this));
    mnHelp.setText("Help");
    mnAbout.setText("About");
    mnAbout.addActionListener(new mnAboutListener(this));
    jSplit.setDividerLocation(200);
    contentPane.add(pnURL, BorderLayout.NORTH);
    pnURL.add(jLabel1, BorderLayout.WEST);
    pnURL.add(jURL, BorderLayout.CENTER);
    pnURL.add(pnURLButtons, BorderLayout.EAST);
    pnURLButtons.add(bGo, null);
    pnURLButtons.add(bPaste, null);
    contentPane.add(jSplit, BorderLayout.CENTER);
    jSplit.setTopComponent(jTabs);
    jSplit.setBottomComponent(jForms);
    jTabs.add(new JScrollPane(jHTML), "Page");
    jTabs.add(new JScrollPane(lResponses), "Responses");
    jTabs.add(pnSettings, "Robot");
    pnSettings.add(lsName, null);
    pnSettings.add(lsPackage, null);
    pnSettings.add(lsFolder, null);
    pnSettings.add(lsDescription, null);
    pnSettings.add(lsCache, null);
    pnSettings.add(lsWaiting, null);
    contentPane.add(pnButtons, BorderLayout.SOUTH);
    pnButtons.add(bSubmitForm, null);
    pnButtons.add(bWake, null);
    pnButtons.add(bCancel, null);
    pnButtons.add(jTila, null);
    jMenuBar1.add(mnPage);
    jMenuBar1.add(mnForms);
    jMenuBar1.add(mnSamples);
    jMenuBar1.add(mnResponses);
    jMenuBar1.add(mnGenerate);
    jMenuBar1.add(mnHelp);
    mnPage.add(jAnalyse);
    mnPage.add(jPasteAnalyse);
    mnPage.addSeparator();
    mnPage.add(mnClose);
    mnForms.add(mnFormFromURL);
    mnForms.add(mnJustURL);
    mnForms.add(mRemoveAllForms);
    mnForms.addSeparator();
    mnForms.add(mnSubmitForm);
    mnSamples.add(mnSampleDNA);
    mnSamples.add(mnSampleNA);
    mnSamples.add(mnSampleNA1);
    mnSamples.add(mnSampleProtein);
    mnSamples.add(mnSampleProtein1);
    mnResponses.add(mnAddResponse);
    mnResponses.add(mnDeleteCurrent);
    mnResponses.add(mnDeleteAll);
    mnGenerate.add(mnJava);
    mnGenerate.add(mnSpecGenerator);
    mnHelp.add(mnAbout);
  }

  /**
   * A fresh Form holding the controls of the selected form tab and the robot settings, so callers
   * that add controls to it never change the tab's form.
   */
  public Form getForm() {
    Form f = new Form();
    pntForm p = (pntForm) jForms.getSelectedComponent();
    // With no form tab, the Form holds only the robot settings.
    if (p != null) {
      Form pf = p.getForm();
      f.addAll(pf);
      f.directReading = pf.directReading;
    }
    f.agentName = lsName.getText().trim();
    f.Package = lsPackage.getText().trim();
    f.outputFolder = lsFolder.getText().trim();
    f.Description = lsDescription.getText();
    f.CacheExpirationTime = given(lsCache.getText());
    f.WaitingTimeSeries = given(lsWaiting.getText());
    return f;
  }

  /** Blank settings stay null. */
  static String given(String s) {
    // The text is trimmed: "  " gives null and " 7 " gives "7".
    return s.trim().length() == 0 ? null : s.trim();
  }

  /** Shows the form in its own tab, with connect:master set to the page URL when it has none and
   *  connect:url resolved against the page URL. */
  void addForm(Form f, pntForm p) {
    // A form without its own connect:master gets the page URL.
    if (f.get("connect:master").length() == 0) f.set("connect:master", masterURL);
    if (f.getControl("connect:url") != null) {
      try {
        f.set("connect:url", new URL(new URL(masterURL), f.get("connect:url")).toString());
      }
      catch (MalformedURLException exc) {
        // a pasted page has no URL: the action stays as written
      }
    }
    p.setForm(f);
    // Tabs are numbered from the current count, so after removing all forms the numbering starts
    // again at "Form 1".
    jForms.add(p, "Form " + (jForms.getTabCount() + 1));
    jForms.setSelectedComponent(p);
    bSubmitForm.setEnabled(true);
  }

  void addServerResponse(ServerResponse r) {
    // Responses are keyed by the page text, so recording the same page twice keeps one entry.
    responses.put(r.data, r);
  }

  void listResponses() {
    Vector v = new Vector();
    for (Iterator i = responses.keySet().iterator(); i.hasNext();) {
      // Whitespace runs become one space and the text is cut to 100 characters. The numbering
      // follows the map's key order, which mnDeleteCurrent relies on.
      String s = i.next().toString().replaceAll("\\s+", " ");
      v.add((v.size() + 1) + ": " + (s.length() > 100 ? s.substring(0, 100) : s));
    }
    lResponses.setListData(v);
  }

  /** Puts the text into the text field that has (or last had) the focus. */
  void insertSample(String s) {
    // This uses the permanent focus owner: while the Samples menu is open it holds the focus, and
    // the permanent owner is still the field the user was in.
    Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    if (c instanceof JTextComponent) ((JTextComponent) c).replaceSelection(s);
  }

  void bGo_actionPerformed(ActionEvent e) {
    // Reading a page runs on its own thread, off the event thread.
    new GoThread(this).start();
  }

  /** May run on the GoThread, with a null event. */
  void jAnalyse_actionPerformed(ActionEvent e) {
    try {
      Form[] f = formParser.parse(jHTML.getText());
      for (int i = 0; i < f.length; i++) addForm(f[i], new pntForm());
      if (f.length == 0) JOptionPane.showMessageDialog(this, "No forms on this page; \"Just URL\" reads a page directly.");
    }
    catch (Exception exc) {
      exc.printStackTrace();
      JOptionPane.showMessageDialog(this, "Unable to analyse the page: " + exc.getMessage());
    }
  }

  void bPaste_actionPerformed(ActionEvent e) {
    // The URL field is taken as the page's URL. If it is blank, the actions of the pasted forms
    // stay as written.
    masterURL = jURL.getText().trim();
    // The area is cleared first so it holds only the clipboard text, whatever was selected.
    jHTML.setText("");
    jHTML.paste();
  }

  void jPasteAnalyse_actionPerformed(ActionEvent e) {
    // Paste runs before analysing, so the parser sees the new text and masterURL.
    bPaste_actionPerformed(e);
    jAnalyse_actionPerformed(e);
  }

  void bSubmitForm_actionPerformed(ActionEvent e) {
    // Submit stays disabled while the submission runs, and Wake and Cancel act on it.
    bSubmitForm.setEnabled(false);
    bWake.setEnabled(true);
    bCancel.setEnabled(true);
    formThread = new FormThread(this, getForm(), this);
    formThread.start();
  }

  /** Ends the pause of the running submission before its next attempt. */
  void bWake_actionPerformed(ActionEvent e) {
    // Wake is enabled only after a submission has started, so formThread is set.
    formThread.interrupt();
  }

  /** The running submission stops at its next attempt, which the wake starts at once. */
  void bCancel_actionPerformed(ActionEvent e) {
    // The name is added before the interrupt, so the woken thread finds itself stopped.
    sAgent.stoppedThreads.add(formThread.getName());
    formThread.interrupt();
  }

  void mnSpecGenerator(ActionEvent e) {
    frmSelectGenerator.proceedHeadless(this);
  }

  void mnJava_actionPerformed(ActionEvent e) {
    String java = new FormRobotMaker(this).create_robot(null);
    multiEdit.launch_form(getForm(), java);
  }

  void mnJustURL_actionPerformed(ActionEvent e) {
    Form f = new Form();
    // For direct reading, the URL field is the prefix, with an empty identifier input and an empty
    // suffix, read by GET.
    f.Add("url", "url:prefix", jURL.getText().trim());
    f.Add("input", "url:identifier", "");
    f.Add("url", "url:suffix", "");
    f.Add("connect", "connect:action", "get");
    addForm(f, new pntDirectReadingForm());
  }

  /** One input per name=value pair of the URL's query; the form is sent by GET to the rest. */
  void mnFormFromURL_actionPerformed(ActionEvent e) {
    String u = jURL.getText().trim();
    int q = u.indexOf('?');
    Form f = new Form();
    // The part before '?' is the action. A URL without a query is used whole and gives no inputs.
    f.Add("connect", "connect:url", q < 0 ? u : u.substring(0, q));
    f.Add("connect", "connect:action", "get");
    String[] p = q < 0 ? new String[0] : u.substring(q + 1).split("&");
    for (int i = 0; i < p.length; i++) {
      // k > 0 skips pairs without '=' and pairs with an empty name, such as "=x". URLDecoder also
      // turns '+' into a space.
      int k = p[i].indexOf('=');
      if (k > 0) f.Add(new diString(URLDecoder.decode(p[i].substring(0, k), StandardCharsets.UTF_8),
          URLDecoder.decode(p[i].substring(k + 1), StandardCharsets.UTF_8)));
    }
    addForm(f, new pntForm());
  }

  void mRemoveAllForms_actionPerformed(ActionEvent e) {
    // Only the tabs go. A running submission is left as it is.
    jForms.removeAll();
    bSubmitForm.setEnabled(false);
  }

  /** Records the shown page as a response and hands it on as a server reply would be. */
  void mnAddResponse_actionPerformed(ActionEvent e) {
    // The page is recorded before proceeding, so it stays listed whatever proceed does next.
    ServerResponse r = new ServerResponse(null, jHTML.getText());
    addServerResponse(r);
    nextStepExpert.proceed(r, masterURL, this);
  }

  void mnDeleteCurrent_actionPerformed(ActionEvent e) {
    int i = lResponses.getSelectedIndex();
    // The list shows the keys in map order, so the selected row is the key at the same index. With
    // nothing selected the index is -1 and nothing is removed.
    if (i >= 0) responses.remove(responses.keySet().toArray()[i]);
    listResponses();
  }

  void mnDeleteAll_actionPerformed(ActionEvent e) {
    responses.clear();
    listResponses();
  }

  void mnSampleDNA_actionPerformed(ActionEvent e) {
    insertSample(DNA);
  }

  void mnSampleNA_actionPerformed(ActionEvent e) {
    insertSample(NA);
  }

  void mnSampleNA1_actionPerformed(ActionEvent e) {
    // In FASTA form, a ">sample" header line comes first, then the sequence.
    insertSample(">sample\n" + NA);
  }

  void mnSampleProtein_actionPerformed(ActionEvent e) {
    insertSample(PROTEIN);
  }

  void mnSampleProtein1_actionPerformed(ActionEvent e) {
    insertSample(">sample\n" + PROTEIN);
  }

  void mnAbout_actionPerformed(ActionEvent e) {
    About.Show();
  }

  void mnClose_actionPerformed(ActionEvent e) {
    dispose();
  }

  // No code shows what these did: they exist for their listener classes and sit on no control.
  void b10Y_actionPerformed(ActionEvent e) {}
  void jMenuItem1_actionPerformed(ActionEvent e) {}
  void jMenuItem2_actionPerformed(ActionEvent e) {}
  void jMenuItem4_actionPerformed(ActionEvent e) {}
  void jMenuItem5_actionPerformed(ActionEvent e) {}
  void jMenuItem6_actionPerformed(ActionEvent e) {}
  void jMenuItem7_actionPerformed(ActionEvent e) {}
  void jMenuItem8_actionPerformed(ActionEvent e) {}
  void jMenuItem9_actionPerformed(ActionEvent e) {}
}
