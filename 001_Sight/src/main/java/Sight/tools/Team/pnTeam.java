/*
 * Builds the Swing editor for a team of agents: a tabbed panel whose first tab holds the team and
 * initiator settings, one pnAgent tab per added agent, a tree (pTree) showing which agent feeds
 * which, and the menus and buttons that drive them. Agents come from class files, from .java or
 * .pizza sources compiled on a background cc thread, or from built-in manipulator classes.
 * getNameFor keeps instance names unique through usedNames. teamGenerator turns the panel into
 * Java source, store places it under the chosen folder and package, and runTeam compiles it,
 * writes a launch script and starts a separate JVM. Save and Open serialize the initiator panel
 * and the agent panels behind a runtime-version header that must match on reading.
 */
package Sight.tools.Team;

import Sight.Agents.Agent;
import Sight.Agents.Initiators.TaskInitiator;
import Sight.Agents.Initiators.fastaReader;
import Sight.Agents.Initiators.genomeRegion;
import Sight.Agents.Initiators.idReader;
import Sight.Agents.Initiators.idReader_simple;
import Sight.Agents.Initiators.justSequence;
import Sight.band.Forums.bFrame;
import Sight.io.GUI.fileControl.JFile;
import Sight.io.GUI.sightfilechooser.SFileChooser;
import Sight.tools.About;
import Sight.tools.teamFrame;
import Sight.tools.xCreator.Components.frmSelectGenerator;
import Sight.tools.xCreator.Generators;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.Wizards.useAgent;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.util.Libraries.Manager;
import Sight.util.Pizza.Swing.frmAlterCompiler;
import Sight.util.Pizza.compiler;

import impl.manipulators.SignalMan;
import impl.manipulators.numberFilter;
import impl.manipulators.rangeSelector;
import impl.manipulators.regExpFinder;
import impl.manipulators.stringFilter;
import impl.manipulators.translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/** Panel for composing a "team" of agents, starting with the initiator that creates tasks.
 */
public class pnTeam extends JPanel {
  /**
   * The default idReader_simple matches the start-up state of the widgets, where rbIdReader is
   * selected and cbLongRun is unchecked. initiatorChanged and setInitiator replace it later.
   */
  TaskInitiator initiator = new idReader_simple();  // current initiator

  /** options property holding the folder of the saved team files */
  static String teamFolderProperty= "TeamFolder";
  /** extension of the saved team files */
  static String teamFileTypeExtension= ".team";

  JPanel pnAllAgents = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel pnControlPanel = new JPanel();
  JButton bAddAgent = new JButton();
  public teamFrame frame= null;
  /**
   * Zero margins shared by the apply button, so it sits tighter than the other buttons, which use
   * 3-pixel side margins.
   */
  static final Insets nullInsets= new Insets(0, 0, 0, 0);

  /** currently selected */
  pnAgent selectedAgent= null;
  /**
   * Folder the Java file choosers open in. getJavaFile and getJavaFiles move it to the parent of
   * the last chosen file, so the next dialog opens where the user last was.
   */
  String lastFolder= Options.defaultWorkFolder;
  /**
   * Static, so it is shared by every panel. addAgent(File) fills it from AgentClassLoader.loader
   * when it is still null, and addCompileClass replaces it with a fresh loader whenever it loads a
   * class file.
   */
  static AgentClassLoader loader;
  JButton bApply = new JButton();
  /**
   * Instance names already handed out. getNameFor adds to it, addAgent(pnAgent) registers names
   * read from a team file, and agentRemoved frees a name for reuse.
   */
  TreeSet usedNames= new TreeSet();
  JRadioButton rbGenomeRegion = new JRadioButton();
  ButtonGroup bgInitiator = new ButtonGroup();
  JButton bGenerate = new JButton();
  JButton bCodeGenerators = new JButton();
  /**
   * Cache behind getInitiator. It is reused while the initiator object is unchanged, so every
   * agent re-pointed in one initiatorChanged pass shares a single initiator panel.
   */
  private pnAgent oldInitiatorPanel=null;

  /** shows folders and files with extension .java, .pizza and .class (except inner classes) */
  static final FileFilter javaFilter= new FileFilter(){
    // The extension test is case-insensitive because the path is lower-cased first: "Foo.CLASS"
    // passes, while "Foo$1.class" is rejected by the '$' test. Directories are accepted so the
    // user can browse into them.
    public boolean accept(File pathname){
      String path= pathname.getPath().toLowerCase();
      if (path.endsWith(".java") || path.endsWith(".pizza")) return true;
      if (path.endsWith(".class") && path.indexOf("$")<0) return true;
      if (pathname.isDirectory()) return true;
      return false;
    }
    public String getDescription() {
      return "Java class";
    }
  };
  JMenuBar jMenu= new JMenuBar();
  JMenu mnAgents = new JMenu();
  JMenuItem mnAddAgent = new JMenuItem();
  JMenuItem mnCreate = new JMenuItem();
  JMenu mnTeam = new JMenu();
  JMenuItem mnRunGenerate = new JMenuItem();
  JMenuItem mnRunExisting = new JMenuItem();
  JMenuItem mnGenerate = new JMenuItem();
  JMenuItem mnApply = new JMenuItem();
  JButton bRunCurrent = new JButton();
  JMenu mnAddRobot = new JMenu();
  JMenu mnJava = new JMenu();
  JMenuItem mnJavaEditor = new JMenuItem();
  JMenuItem mnCreateCode = new JMenuItem();
  JMenuItem mnShowClasses = new JMenuItem();
  JButton bAddSelector =  new JButton();
  JButton bAddStringFilter = new JButton();
  JButton bAddNumericFilter = new JButton();
  JLabel jLabel4 = new JLabel();
  JSplitPane jSplit = new JSplitPane();
  pnTree pTree = new pnTree();
  JTextArea jPurpose = new JTextArea();
  JTabbedPane pnAgents = new JTabbedPane();
  JPanel pInitiator = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel lbPurpose = new JLabel();
  JRadioButton rbFastaReader = new JRadioButton();
  JTextField jName = new JTextField();
  JTextField jPackage = new JTextField();
  JRadioButton rbSequence = new JRadioButton();
  JRadioButton rbIdReader = new JRadioButton();
  JCheckBox cbLongRun = new JCheckBox();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel2 = new JLabel();
  BorderLayout borderLayout5 = new BorderLayout();
  JScrollPane spPurpose = new JScrollPane();
  JLabel jLabel1 = new JLabel();
  BorderLayout borderLayout3 = new BorderLayout();
  JFile jFolder = new JFile();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JMenuItem jMenuItem2 = new JMenuItem();
  JMenuItem jMenuItem3 = new JMenuItem();
  JMenuItem acStringFilter = new JMenuItem();
  JMenuItem acNumericFilter = new JMenuItem();
  JMenuItem acRangeSelector = new JMenuItem();
  JMenuItem acTranslator = new JMenuItem();
  JMenuItem acFragmentFinder = new JMenuItem();
  JMenuItem acBell = new JMenuItem();
  JCheckBox cbXML = new JCheckBox();
  JMenuItem mnAlterJavaCompiler = new JMenuItem();
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel jLabel6 = new JLabel();
  JMenuItem mnTmSaveAs = new JMenuItem();
  JMenuItem mnTmOpen = new JMenuItem();
  JMenuItem mnTmSave = new JMenuItem();
  JMenu mnFile = new JMenu();
  JMenuItem mnExit = new JMenuItem();
  JMenuItem mnNew = new JMenuItem();
  JMenu mnHelp = new JMenu();
  JMenuItem mnAbout = new JMenuItem();
  /**
   * File that Save writes to. While it is null, Save falls through to Save-as. Save-as and Open
   * set it, and New clears it.
   */
  File currentFile=null;
  JMenuItem mnListGenerators= new JMenuItem();
  JMenuItem mnFeedback= new JMenuItem();

  /**
   * jbInit sets default folder and package values, and the stored options then overwrite them. If
   * building fails, the trace is printed and the panel may be left half built.
   */
  public pnTeam() {
    try {
      jbInit();
      Options op= Options.current;
      jFolder.setFileName(op.getJavaFolder());
      jPackage.setText(op.getTeamPackageName());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Wires all widgets. Several menu entries reuse button handlers: mnAddAgent, mnAddRobot and
   * jMenuItem3 all call bAddAgent_actionPerformed, and mnCreate and jMenuItem2 both open the
   * generators.
   */
  private void jbInit() throws Exception     {
    this.setLayout(borderLayout1);
    pnAllAgents.setLayout(borderLayout2);
    bAddAgent.setToolTipText("Open file dialog and load existing robot code");
    bAddAgent.setMargin(new Insets(0, 3, 0, 3));
    bAddAgent.setText("existing robot");
    bAddAgent.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bAddAgent_actionPerformed(e);
      }
    });
    bApply.setMargin(nullInsets);
    bApply.setText("apply");
    bApply.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bApply_actionPerformed(e);
      }
    });
    bGenerate.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bGenerate_actionPerformed(e);
      }
    });
    bGenerate.setText("generate");
    bGenerate.setBackground(new Color(164, 255, 203));
    bGenerate.setToolTipText("Create defined robot team, show save corresponding java code");
    bGenerate.setMargin(new Insets(0, 3, 0, 3));
    bCodeGenerators.setBackground(new Color(255, 189, 177));
    bCodeGenerators.setToolTipText("Assist in creating the new robot");
    bCodeGenerators.setMargin(new Insets(0, 3, 0, 3));
    bCodeGenerators.setText("new robot");
    bCodeGenerators.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bCodeGenerators_actionPerformed(e);
      }
    });
    mnAgents.setText("Agents");
    mnAddAgent.setText("Add existing...");
    mnAddAgent.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bAddAgent_actionPerformed(e);
      }
    });
    mnCreate.setText("Create new...");
    mnCreate.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bCodeGenerators_actionPerformed(e);
      }
    });
    mnTeam.setText("Team");
    mnRunGenerate.setText("Run current");
    mnRunGenerate.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bRunCurrent_actionPerformed(e);
      }
    });
    mnRunExisting.setActionCommand("Run existing...");
    mnRunExisting.setText("Run existing ...");
    mnRunExisting.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bRunTeam_actionPerformed(e);
      }
    });
    mnGenerate.setText("Generate");
    mnGenerate.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bGenerate_actionPerformed(e);
      }
    });
    mnApply.setText("Apply changes");
    mnApply.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bApply_actionPerformed(e);
      }
    });
    bRunCurrent.setBackground(new Color(255, 190, 177));
    bRunCurrent.setToolTipText("Run this team, closing the team generator");
    bRunCurrent.setMargin(new Insets(0, 3, 0, 3));
    bRunCurrent.setText("run team");
    bRunCurrent.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bRunCurrent_actionPerformed(e);
      }
    });
    pnControlPanel.setLayout(flowLayout1);
    mnAddRobot.setText("Add robot");
    mnAddRobot.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bAddAgent_actionPerformed(e);
      }
    });
    borderLayout1.setHgap(2);
    borderLayout1.setVgap(3);
    mnJava.setText("Java programming");
    mnJavaEditor.setText("Start java editor");
    mnJavaEditor.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnJavaEditor_actionPerformed(e);
      }
    });
    mnCreateCode.setText("Create code for using a robot");
    mnCreateCode.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnCreateCode_actionPerformed(e);
      }
    });
    mnShowClasses.setText("Show robot request/response classes");
    mnShowClasses.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnShowClasses_actionPerformed(e);
      }
    });
    bAddSelector.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bAddSelector_actionPerformed(e);
      }
    });
    bAddSelector.setText("subsequence selector");
    bAddSelector.setMargin(new Insets(0, 3, 0, 3));
    bAddSelector.setToolTipText("Add module that selects needed region of the sequence");
    bAddStringFilter.setToolTipText("Add test for specified string regular expression");
    bAddStringFilter.setMargin(new Insets(0, 3, 0, 3));
    bAddStringFilter.setText("string filter");
    bAddStringFilter.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bAddStringFilter_actionPerformed(e);
      }
    });
    bAddNumericFilter.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bAddNumericFilter_actionPerformed(e);
      }
    });
    bAddNumericFilter.setText("numeric filter");
    bAddNumericFilter.setMargin(new Insets(0, 3, 0, 3));
    bAddNumericFilter.setToolTipText("Add test for specified numeric interval");
    jLabel4.setText("Add: ");
    pTree.setPreferredSize(new Dimension(200, 324));
    pTree.setTeam(this);
    jPurpose.setLineWrap(true);
    jPurpose.setRows(2);
    jPurpose.setWrapStyleWord(true);
    jPurpose.setText("My special analysis of my special data.");
    jPurpose.setFont(new java.awt.Font("SansSerif", 0, 12));
    jPurpose.setPreferredSize(new Dimension(296, 40));
    pnAgents.setTabPlacement(SwingConstants.RIGHT);
    pnAgents.setPreferredSize(new Dimension(200, 8000));
    pInitiator.setLayout(gridBagLayout2);
    jPanel4.setLayout(borderLayout5);
    jPanel2.setLayout(borderLayout3);
    lbPurpose.setFont(new java.awt.Font("Dialog", 1, 12));
    lbPurpose.setText("Purpose of this team");
    rbFastaReader.setText("File, containing sequences (FASTA)");
    rbFastaReader.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        initiatorChanged(e);
      }
    });
    // The millisecond count gives each fresh panel a different default team name. store uses this
    // name as the generated .java file name.
    jName.setText("team_"+System.currentTimeMillis());
    jPackage.setText("teams");
    rbSequence.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        initiatorChanged(e);
      }
    });
    rbSequence.setText("User-entered sequence or id");
    rbGenomeRegion.setText("Genome region");
    rbGenomeRegion.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        initiatorChanged(e);
      }
    });
    // Selected at start to match the initial idReader_simple initiator.
    rbIdReader.setSelected(true);
    rbIdReader.setText("File, containing Id's");
    rbIdReader.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        initiatorChanged(e);
      }
    });
    // runTeam uses this box to wrap the launch command in a restart loop on exit code 55.
    // initiatorChanged uses it to pick idReader instead of idReader_simple, and the box is enabled
    // only while the id-file initiator is chosen.
    cbLongRun.setToolTipText("After running out of memory, save the current state and exit with code 55. After restart, load the current state.");
    cbLongRun.setHorizontalAlignment(SwingConstants.RIGHT);
    cbLongRun.setText("add auto-restart support");
    cbLongRun.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        cbLongRun_actionPerformed(e);
      }
    });
    jLabel5.setText("Team name");
    jLabel3.setText("Package");
    borderLayout5.setHgap(5);
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel1.setText("Initiator");
    borderLayout3.setHgap(5);
    jFolder.setFileName(Options.defaultWorkFolder);
    jFolder.setText("folder");
    jFolder.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    jMenuItem2.setToolTipText("Create new web robot or wrapper");
    jMenuItem2.setText("New...");
    jMenuItem2.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bCodeGenerators_actionPerformed(e);
      }
    });
    jMenuItem3.setToolTipText("Add existing robot class");
    jMenuItem3.setText("Existing...");
    jMenuItem3.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        bAddAgent_actionPerformed(e);
      }
    });
    acStringFilter.setToolTipText("Add agent that filters only records, where selected field matches some string pattern");
    acStringFilter.setText("String filter");
    // Each click makes a new instance of the given class through acRunBuiltIn, so repeated clicks
    // add separate agents.
    acStringFilter.addActionListener(new runBuiltIn_adaptor(stringFilter.class));
    acNumericFilter.setToolTipText("Add agent that filters only records, where selected field belongs to given interval");
    acNumericFilter.setText("Numeric filter");
    acNumericFilter.addActionListener(new runBuiltIn_adaptor(numberFilter.class));
    acRangeSelector.setToolTipText("Add specified sequence range (from-to) selector");
    acRangeSelector.setText("Sequence range selector");
    acRangeSelector.addActionListener(new runBuiltIn_adaptor(rangeSelector.class));
    acTranslator.setToolTipText("Addbuilt-in rna translator");
    acTranslator.setText("RNA translator");
    acTranslator.addActionListener(new runBuiltIn_adaptor(translator.class));
    acFragmentFinder.setToolTipText("Add agent that returns the surrounding of the PROSITE-like pattern in a given string");
    acFragmentFinder.setText("String fragment finder");
    acFragmentFinder.addActionListener(new runBuiltIn_adaptor(regExpFinder.class));
    acBell.setToolTipText("Stores the messages about the events that occur where it is connected");
    acBell.setText("Signalman (event listener)");
    acBell.addActionListener(new pnTeam_acBell_actionAdapter(this));
    cbXML.setToolTipText("Write XML report on the task");
    cbXML.setHorizontalAlignment(SwingConstants.RIGHT);
    cbXML.setText("Write XML");
    mnAlterJavaCompiler.setText("Set alternative java compiler");
    mnAlterJavaCompiler.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnAlterJavaCompiler_actionPerformed(e);
      }
    });
    jLabel6.setText("   ");
    // The runtime version is shown in the Save-as and Open labels because mnTmOpen refuses files
    // written under a different java.runtime.version.
    String javaVersion= "java "+System.getProperty("java.runtime.version","java");
    mnTmSaveAs.setText("Save as ("+javaVersion+" only)");
    mnTmSaveAs.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnTmSaveAs_actionPerformed(e);
      }
    });
    mnTmOpen.setText("Open ("+javaVersion+" only )");
    mnTmOpen.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnTmOpen_actionPerformed(e);
      }
    });
    mnTmSave.setText("Save");
    mnTmSave.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnTmSave_actionPerformed(e);
      }
    });
    mnFile.setText("File");
    mnExit.setText("Exit");
    mnExit.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        ExitAction(e);
      }
    });
    mnNew.setText("New");
    mnNew.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnNew_actionPerformed(e);
      }
    });
    mnHelp.setText("Help");
    mnAbout.setText("About Sight");
    mnAbout.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnAbout_actionPerformed(e);
      }
    });
    mnListGenerators.setText("Installed generators");
    mnListGenerators.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnListGenerators_actionPerformed(e);
      }
    });
    mnFeedback.setText("Send feedback");
    mnFeedback.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        mnFeedback_actionPerformed(e);
      }
    });
    this.add(pnAllAgents,  BorderLayout.CENTER);
    pnAllAgents.add(jSplit, BorderLayout.CENTER);
    jSplit.add(pTree, JSplitPane.LEFT);
    jSplit.add(pnAgents, JSplitPane.RIGHT);
    // The initiator panel must stay tab 0: getAgents skips index 0, and mnNew and mnTmOpen re-add
    // it first.
    pnAgents.add(pInitiator, "i");
    jPanel2.add(jLabel3, BorderLayout.WEST);
    jPanel2.add(jPackage, BorderLayout.CENTER);
    pInitiator.add(jPanel4,             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));
    pInitiator.add(jPanel2,             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    jPanel4.add(jLabel5, BorderLayout.WEST);
    jPanel4.add(jName, BorderLayout.CENTER);
    pInitiator.add(jFolder,              new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(jLabel1,               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(rbIdReader,          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(cbLongRun,          new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(rbSequence,          new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(rbFastaReader,         new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    // The 300-pixel internal padding keeps the single column at least that wide. This label shares
    // row 9 with lbPurpose.
    pInitiator.add(jLabel2,         new GridBagConstraints(0, 9, 1, 0, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 300, 0));
    pInitiator.add(lbPurpose,          new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(spPurpose,   new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    // cbXML and rbGenomeRegion share row 8, one anchored east and the other west, so they sit side
    // by side.
    pInitiator.add(cbXML,                new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pInitiator.add(rbGenomeRegion,       new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    spPurpose.getViewport().add(jPurpose, null);
    this.add(pnControlPanel, BorderLayout.NORTH);
    pnControlPanel.add(jLabel4, null);
    pnControlPanel.add(bAddAgent, null);
    pnControlPanel.add(bCodeGenerators, null);
    pnControlPanel.add(bAddSelector, null);
    pnControlPanel.add(bAddStringFilter, null);
    pnControlPanel.add(bAddNumericFilter, null);
    pnControlPanel.add(jLabel6, null);
    pnControlPanel.add(bGenerate, null);
    pnControlPanel.add(bRunCurrent, null);
    pnControlPanel.add(bApply, null);
    jMenu.add(mnFile);
    jMenu.add(mnAgents);
    jMenu.add(mnTeam);
    jMenu.add(mnAddRobot);
    jMenu.add(mnJava);
    jMenu.add(mnHelp);
    mnAgents.add(mnAddAgent);
    mnAgents.add(mnCreate);
    mnTeam.add(mnRunGenerate);
    mnTeam.add(mnRunExisting);
    mnTeam.addSeparator();
    mnTeam.add(mnGenerate);
    mnTeam.addSeparator();
    mnTeam.add(mnApply);
    mnJava.add(mnShowClasses);
    mnJava.add(mnCreateCode);
    mnJava.add(mnJavaEditor);
    mnJava.addSeparator();
    mnJava.add(mnAlterJavaCompiler);
    mnAddRobot.add(jMenuItem3);
    mnAddRobot.add(jMenuItem2);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acStringFilter);
    mnAddRobot.add(acNumericFilter);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acFragmentFinder);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acRangeSelector);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acTranslator);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acBell);
    mnFile.add(mnTmSave);
    mnFile.add(mnTmSaveAs);
    mnFile.addSeparator();
    mnFile.add(mnTmOpen);
    mnFile.addSeparator();
    mnFile.add(mnNew);
    mnFile.addSeparator();
    mnFile.add(mnExit);
    jSplit.setDividerLocation(220);
    bgInitiator.add(rbIdReader);
    bgInitiator.add(rbSequence);
    bgInitiator.add(rbFastaReader);
    bgInitiator.add(rbGenomeRegion);
    // The Send feedback item is added only when the local host address does not start with the
    // given prefix. If the address lookup throws, the item is left out and the rest of the Help
    // menu is still built.
    try {
      String ip= InetAddress.getLocalHost().getHostAddress();
      if (!ip.startsWith("203.0.113."))
        mnHelp.add(mnFeedback);
    } catch (Exception e){}
    mnHelp.addSeparator();
    mnHelp.add(mnListGenerators);
    mnHelp.add(mnAbout);
  }
  /** add one agent */
  public pnAgent addAgent(Agent agent) {
    pnAgent ag= new pnAgent(); // Initialize An Agent Panel
    ag.setAgent(agent); // Populate
    ag.setTeam(this);
    ag.setAgentInstanceName(getNameFor(ag.getAgent()));
    pnAgents.add(ag, "");
    pnAgents.setSelectedComponent(ag);
    pnAgents.revalidate();
    pTree.addAgent(selectedAgent, ag);
    return ag;
  }
  /**
   * Used for panels read from a team file. The stored instance name is kept and registered in
   * usedNames so getNameFor will not hand it out again. Tree links are made later by mnTmOpen.
   */
  public void addAgent(pnAgent ag) {
    ag.setTeam(this);
    usedNames.add(ag.getAgentInstanceName());
    pnAgents.add(ag, "");
  }
  /**
   * Frees the instance name and clears the selection if the removed panel was the selected one, so
   * later additions are not attached under a panel that no longer exists.
   */
  public void agentRemoved(pnAgent x) {
    System.out.println(x.getAgent().getAgentName() + " removed.");
    pTree.remove(x);
    usedNames.remove(x.getAgentInstanceName());
    if (selectedAgent==x) selectedAgent=null;
  }
  public void openAddDialog() {
    bAddAgent_actionPerformed(null);
  }
  /** opens the file chooser and adds the selected agents to the team */
  void bAddAgent_actionPerformed(ActionEvent e) {
    if (selectedAgent instanceof pnAgent)
      if (!selectedAgent.providesStandardResult()){
        JOptionPane.showMessageDialog(this, selectedAgent.getAgent().getAgentName()+
          " result data structure is not standard\nand can only be used for report.");
        return;
      }
    File[] files= getJavaFiles(); //  File choice dialog
    if (files==null) return;
    for (int i = 0; i < files.length; i++) {
      if (files[i].exists()) addAgent(files[i]); // Add the agent
    }
  }
  /**
   * Adds an agent from a class file; other files are compiled first.
   */
  public synchronized Agent addAgent(File file) {
    // Only names ending in ".class" are loaded directly; every other file is compiled first.
    // newInstance needs an accessible no-argument constructor. ClassFormatError is caught
    // separately because it is an Error, not an Exception. Every failure shows a dialog and
    // returns null.
    if (!file.getPath().endsWith(".class"))
      return addCompileAgent(file); // Compile selected if it is not a class
    try {
      if (loader==null) loader= AgentClassLoader.loader;
      Class c= loader.Load(file);
      Agent a= (Agent)c.newInstance();
      addAgent(a).setAgentClassLocation(file.getAbsolutePath());
      return a;
    } catch(ClassCastException exc){
      JOptionPane.showMessageDialog(this, file.getAbsoluteFile()+" is not a "+
                                    "valid Sight agent class");
      exc.printStackTrace();
    }   catch(Exception exc){
      JOptionPane.showMessageDialog(this, file.getAbsoluteFile()+" "+
        "seems not containing a valid Sight agent class");
        exc.printStackTrace();
    }   catch(java.lang.ClassFormatError exc){
      JOptionPane.showMessageDialog(this, file.getAbsoluteFile()+" is "+
        "not a valid java compiled class");
      exc.printStackTrace();
    }
    return null;
  }
  /**
   * Compiles the java agent &mdash; if it is <code>.java</code>or <code>.pizza
   * </code>
   *  otherwise tries to load a class.
   */
  public Agent addCompileAgent(File file) {
    try {
      Class c= addCompileClass(file);
      Object a= c.newInstance();
      if (a instanceof Agent) {
        Agent agent= (Agent)a;
        addAgent(agent).setAgentClassLocation(file.getAbsolutePath());
        return agent;
      }
      else JOptionPane.showMessageDialog(this, c.getName()+" "+
                                         "is not a valid agent class.");
    }
    catch (Exception exc) {
      JOptionPane.showMessageDialog(this, file.getAbsoluteFile()+" is "+
        "not a valid agent class file.");
    }
    return null;
  }
  /**
   * The array is one shorter than the tab count because tab 0 is the initiator panel. For example,
   * 4 tabs give 3 entries, taken from indexes 1 to 3.
   */
  public pnAgent[] getAgents(){
    Component[] ac= pnAgents.getComponents();
    pnAgent[] a= new pnAgent[ac.length-1]; //  top stands for initiator itself
    int p=0;
    for (int i=1; i<ac.length; i++)
      if (ac[i]!=null && ac[i] instanceof pnAgent)
        a[p++]= (pnAgent)ac[i];
    return a;
  }
  /**
   * Compares agent names, not instance names, ignoring case. The first match wins, and null is
   * returned when nothing matches.
   */
  public Agent getAgentByName(String name){
    pnAgent ags[]= this.getAgents();
    for (int i=0; i<ags.length; i++)
      if (ags[i].getAgent()!=null)
        if (ags[i].getAgent().getAgentName().equalsIgnoreCase(name))
          return ags[i].getAgent();
    return null;
  }
  /**
   * null selects the initiator tab. If p is not one of the tabs, the exception from the tab pane
   * is ignored, but selectedAgent is still set.
   */
  public void focusAttention(pnAgent p) {
    selectedAgent= p;
    if (p==null)
      pnAgents.setSelectedComponent(this.pInitiator);
    else
      try { pnAgents.setSelectedComponent(p);
      } catch (Exception e) {}
  }
  public void update() {
    pTree.update();
  }
  void bApply_actionPerformed(ActionEvent e) {
    update();
  }
  /**
   * Drops the package part and then appends _0, _1 and so on until the name is free. For example,
   * "impl.manipulators.stringFilter" becomes "stringFilter"; if that is taken it becomes
   * "stringFilter_0", then "stringFilter_1". The chosen name is reserved before returning.
   */
  public String getNameFor(Agent x) {
    String n= x.getAgentName();
    int dot= n.lastIndexOf(".");
    if (dot>0) n=n.substring(dot+1);
    int i=0;
    String name= n;
    while (usedNames.contains(name)) name= n+"_"+(i++);
    usedNames.add(name);
    return name;
  }
  /**
   * Replaces only the field. Agent panels keep their old source until initiatorChanged re-points
   * them.
   */
  public void setInitiator(TaskInitiator newInitiator) {
    initiator= newInitiator;
  }
  /**
   * Reuses the cached panel while it still wraps the current initiator. Otherwise it builds a
   * panel named "initiator" and caches that, so the cache always follows the latest initiator.
   */
  public pnAgent getInitiator(){
    if (oldInitiatorPanel!=null && initiator==oldInitiatorPanel.getAgent()) return oldInitiatorPanel;
    pnAgent pnI= new pnAgent();
    pnI.setAgent(initiator);
    pnI.setTeam(this);
    pnI.setAgentInstanceName("initiator");
    oldInitiatorPanel=pnI;
    return pnI;
  }
  void initiatorChanged(ActionEvent e) {
    initiatorChanged();
  }
  /**
   * Picks the initiator class from the radio buttons; if none is selected, the initiator is left
   * unchanged. Only agents whose task source is a TaskInitiator are re-pointed, so agents fed by
   * other agents keep their links.
   */
  void initiatorChanged() {
    if (rbFastaReader.isSelected())  initiator=
      new fastaReader();
    else
    if (rbIdReader.isSelected())  {
      if (cbLongRun.isSelected())
        initiator= new idReader();
      else
        initiator= new idReader_simple();
    }
    else
    if (rbGenomeRegion.isSelected())  initiator=
      new genomeRegion();
    else
    if (rbSequence.isSelected())  initiator=new justSequence();
    cbLongRun.setEnabled(rbIdReader.isSelected());
    for (int i=0; i<pnAgents.getComponentCount(); i++){
      Object x= pnAgents.getComponent(i);
      if (x instanceof pnAgent) {
        pnAgent p= (pnAgent)x;
        if (p.getTaskSource().getAgent() instanceof TaskInitiator)
          p.replaceTaskSource(getInitiator());
      }
    }
    pTree.initiatorChanged();
  }
  /**
   * Generates the team source and passes it to store, which opens it in the editor under the
   * computed path.
   */
  void bGenerate_actionPerformed(ActionEvent e) {
    store(new teamGenerator(this).create_team());
  }
  /** hides the team frame and opens the robot generators */
  void bCodeGenerators_actionPerformed(ActionEvent e) {
    // frame is assigned from outside this class and must be set before this runs.
    frame.setVisible(false);
    Generators.main(new String[0]);
  }
  /**saves the java code  */
  public File store(String s){
    saveOptions();
    File fout= null;
    try  {
      String n= jName.getText();// Team name
      String pkg= jPackage.getText().trim(); // Packages (if any)
      if (pkg.length()>0) pkg+="/"; // Packages
      pkg= pkg.replace('.','/');// Change dots to slashes
      fout= new File(jFolder.getFile()+File.separator+pkg+n+".java"); // Target file
      multiEdit.launch_file(fout, s);
      System.out.println("Generated to "+fout.getAbsolutePath());
      return fout;
    }  catch (Exception exc)  {
      JOptionPane.showMessageDialog(null,"Unable to save.");
    }
    return null;
  }
  /**
   * Persists the folder and package fields so a new panel's constructor restores them.
   */
  public void saveOptions() { // Saves options to the option cache.
    Options.current.setJavaFolder(jFolder.getFileName()); // Get the value of the current folder
    Options.current.setTeamPackageName(jPackage.getText()); // Saves the current package name
    Options.save();
  }
  /**
   * getJavaFile returns null on cancel, and runTeam returns at once on null.
   */
  void bRunTeam_actionPerformed(ActionEvent e) {
    runTeam(getJavaFile()); // Filechooser pops up for a java file
  }
  /** compiles and runs a java code */
  public void runTeam(File f) {
    if (f==null) return;
    Options.current.setExeFolder(jFolder.getFileName());
    Class c= addCompileClass(f);
    if (c==null) return;
    String n= c.getName();// Gets the Main Class name
    int dot= n.lastIndexOf('.');
    String packageName;
    if (dot>0)  packageName= n.substring(0,dot);
    else packageName= null;
    System.out.println("Package: "+ packageName);
    System.out.println("Command:");
    // The classpath is computed for the compiled class's package so the JVM can find it from its
    // package root, followed by the main library.
    String cp= compiler.getClassPath(f.getAbsolutePath(), packageName)+File.pathSeparator +Manager.getMainLibraryPath();
    String command= "java -cp \""+cp+"\" "+c.getName() ; // Class path, main library and the main class
    System.out.println(command);
    try {
      // The launch command uses the running JVM's own bin/java; the plain "java" command printed
      // above is only for reference. Without java.home, nothing is launched.
      String  path=  System.getProperty("java.home");
      if (path!=null) {
        String jvm= path+File.separator+"bin"+File.separator+"java";
        // A mutable list, because -f and the auto-task path may be appended below.
        java.util.List args= new java.util.ArrayList(java.util.Arrays.asList(new String[]{jvm, "-cp", cp, c.getName()}));
        command= "\""+jvm+"\" -cp \""+cp+"\" "+c.getName();      // Adds "java.home"\bin\ to the instruction
        System.out.println("For Sight built-in JVM it will be:");// Debugging Output
        System.out.println(command);
        // The working folder for both the script and the process is Options.defaultWorkFolder. If
        // reading it throws, it stays the empty string.
        String dir="";
        try{ dir= Options.defaultWorkFolder; } catch (Exception e){} ;
        String runName= c.getName();// Find out what the runName is
        int la= runName.lastIndexOf('.');
        if (la>0) runName= runName.substring(la+1);
        if (Options.Linux)  runName= runName+".sh";// Modify to run scripts
        else runName= runName+".bat";
        frmPreRun fp= new frmPreRun();
        File fileCmd= new File(dir+File.separator+runName); // script file for executable
        int msg= frmPreRun.Show(fileCmd.getAbsolutePath(), command, fp);
        // The dialog may have changed the script path, so the file is rebuilt from its text field.
        fileCmd= new File(fp.lsFile.getText()); //  file user wants to have
        File autoTask=fp.getAutoTask();  //auto-test file
        if (autoTask!=null) {  command+=" -f \""+autoTask.getAbsolutePath()+"\""; args.add("-f"); args.add(autoTask.getAbsolutePath()); } // Append to instruction
        PrintStream fcmd= new PrintStream(new FileOutputStream(fileCmd));
        System.out.println("If automatic start fails, launch manually "+fileCmd.getAbsolutePath());
        if (!Options.Linux){ //  handle  Windows version
          // For Windows, "if ERRORLEVEL 55" is true for exit codes of 55 or more, which jumps back
          // to :LOOP and reruns the team after a memory-exhaustion exit.
          if (cbLongRun.isSelected()) {
            fcmd.println("@echo This program will auto-restart after running out of memory unitil task is finished.");
            fcmd.println(":LOOP");
          }
          fcmd.println(command);
          if (cbLongRun.isSelected()) {
            fcmd.println("if ERRORLEVEL 55 goto :LOOP");
          }
          fcmd.close();
        }
        else {/// Linux~Mac
          // For shell, "until cmd; do :; done" reruns the command until it exits with 0.
          if (cbLongRun.isSelected())
            fcmd.print("until ");// command repeated until it succeeds
          fcmd.print(command);// sends the command
          if (cbLongRun.isSelected())
            fcmd.print("; do :; done");
          fcmd.close();
        }
        // With auto-restart, the process started is the script itself, so its loop can restart the
        // JVM.
        if (cbLongRun.isSelected()) { command= (Options.Linux ? "sh " : "cmd /c ")+fileCmd.getAbsolutePath(); // the script restarts
          args= java.util.Arrays.asList(Options.Linux ? new String[]{"sh", fileCmd.getAbsolutePath()} : new String[]{"cmd", "/c", fileCmd.getAbsolutePath()}); }
        // Final copies let the anonymous launcher threads read the command and folder.
        final String[] Command= (String[])args.toArray(new String[0]);
        final String Dir= dir;
        // The process is started on its own thread. inheritIO sends its output to this program's
        // console.
        if (msg==0)
        new Thread (){ public void run(){
          try {
            new ProcessBuilder(Command).directory(new File(Dir)).inheritIO().start();
            System.out.println("The main program terminates in 2 seconds.");
            try{ Thread.sleep(2000);}catch(InterruptedException exc){};
            System.exit(0);
          } catch(Exception exc){ exc.printStackTrace(); }
        }}.start();  // Ends the main program for running a team
        else
        if (msg==1)
        new Thread (){ public void run(){
          try {
            new ProcessBuilder(Command).directory(new File(Dir)).inheritIO().start();
            System.out.println("The main program should continue.");
          } catch(Exception exc){ exc.printStackTrace(); }
        }}.start();  // Dont terminate main ( the GUI) program
        else
        System.out.println("Cancelled.");
      }
    }  catch(Exception exc){
      System.out.println("Unable to launch "+command);
      if (exc!=null) System.out.println(exc.getMessage());
      exc.printStackTrace();
    }
  }
  /** compile and load the java class. */
  public Class addCompileClass(File file) { // Compiles .Java Agent
    Options.current.setExeFolder(jFolder.getFileName());
    String fi= file.getAbsolutePath();
    int dot= fi.lastIndexOf('.');
    File cf= new File(fi.substring(0,dot)+".class"); // same name with .class extension
    if ( file.getAbsolutePath().endsWith(".java") ||
         file.getAbsolutePath().endsWith(".pizza")) { // Needs to be a .java or .pizza file to compile
      cf.delete(); // Delete existing class file
      String root= compiler.getClassPath(fi); // classes go to the source root, beside the source
      // When the source root returned holds several path entries, the first one becomes the
      // execution folder.
      if (root.indexOf(File.pathSeparator)>0) Options.current.setExeFolder(root.substring(0, root.indexOf(File.pathSeparator)));
      // Repaints at once so the panel is drawn before the blocking wait below.
      this.paint(getGraphics());
      System.out.println("Compiling "+file.getAbsolutePath());
      frmCompiling frame= new frmCompiling(fi);
      frame.show();
      cc t= new cc(file); // Pushes this file to the compiler.
      t.start();
      try {
        int p=0;
        // -777 is cc's running marker. rt is volatile, so the value written by the compiler thread
        // is seen here.
        while (t.rt==-777)
          try {
            frame.setProgress(p++);
            Thread.sleep(250);
          } catch (InterruptedException e){}
      } catch (Exception exc){
        // Any exception other than an interruption while waiting ends the wait and returns null.
        System.out.println("Terminated by user."); return null;
      }
      frame.dispose();
    }
    if (cf.exists()) {
      System.out.println("Class file "+cf.getAbsolutePath()+" exists.");
      try {
        loader= new AgentClassLoader(); // a new loader, so that a recompiled class is loaded again
        return loader.Load(cf);
      } catch (Exception exc){}
    }
    else {
      System.out.println("Unable to find .class file after compilation, looking for "+cf.getAbsolutePath());
    }
    return null;
  }
  /**
   * Returns null on cancel and remembers the folder of the chosen file.
   */
  public File getJavaFile() {
    SFileChooser c= new SFileChooser(); // Opens up a file chooser
    c.setCurrentFolder(new File(lastFolder));
    c.setFileFilter(javaFilter);
    if (c.showOpenDialog(null)==JFileChooser.APPROVE_OPTION ) {
      File sel=c.getSelectedFile();
      lastFolder=sel.getParent();
      return sel;
    }
    return null;
  }
  /**
   * Returns an empty array on cancel, so callers can loop without a null check.
   */
  public File[] getJavaFiles() {
    SFileChooser c= new SFileChooser();
    c.setCurrentFolder(new File(lastFolder));
    c.setFileFilter(javaFilter);
    c.setMultipleSelectionEnabled(true);
    if (c.showOpenDialog(null)==JFileChooser.APPROVE_OPTION ) {
      File[] f=c.getSelectedFiles();
      if (f!=null && f.length>0)
      lastFolder=f[0].getParent();
      return f;
    }
    return new File[0];
  }
  void rbSequence_actionPerformed(ActionEvent e) {
  }
  public JMenuBar getMenu() {
    return this.jMenu;
  }
  /**Regenerates the java code and runs it */
  void bRunCurrent_actionPerformed(ActionEvent e) {
    runTeam(store(new teamGenerator(this).create_team()));
  }
  void mnAbout_actionPerformed(ActionEvent e) {
    About.Show();
  }
  /**
   * Opens an editor on an empty new file in the Java folder.
   */
  void mnJavaEditor_actionPerformed(ActionEvent e) {
    // A name taken in the folder gets a number (new1.java ...), so that the empty text does not overwrite it.
    File f= new File(jFolder.getFile()+File.separator+"new.java");
    for (int i=1; f.exists(); i++) f= new File(jFolder.getFile()+File.separator+"new"+i+".java");
    multiEdit.launch_file(f,"");
  }
  /**
   * The box changes which initiator class is used, so the initiator is rebuilt.
   */
  void cbLongRun_actionPerformed(ActionEvent e) {
    initiatorChanged(e);
  }
  /**
   * Cancel, compile failure or a class that is not an Agent all end in a printed stack trace;
   * nothing else happens.
   */
  void mnCreateCode_actionPerformed(ActionEvent e) {
    try {
      Agent a= (Agent)addCompileClass(getJavaFile()).newInstance();
      useAgent.Generate(a);
    } catch(Exception exc){ exc.printStackTrace(); }
  }
  /**
   * Compiles and instantiates the chosen agent, then passes it to useAgent.Info. Failures end the
   * same way as in mnCreateCode_actionPerformed.
   */
  void mnShowClasses_actionPerformed(ActionEvent e) {
    try {
      Agent a= (Agent)addCompileClass(getJavaFile()).newInstance();
      useAgent.Info(a);
    } catch(Exception exc){ exc.printStackTrace(); }
  }
  /**
   * Adds a new built-in agent under the selected agent with a fresh unique name. The next two
   * handlers do the same for their filters.
   */
  void bAddSelector_actionPerformed(ActionEvent e) {
    this.addAgent(new rangeSelector());
  }
  void bAddStringFilter_actionPerformed(ActionEvent e) {
    this.addAgent(new stringFilter());
  }
  void bAddNumericFilter_actionPerformed(ActionEvent e) {
    this.addAgent(new numberFilter());
  }
  /**
   * Needs an accessible no-argument constructor; a failure only prints the trace.
   */
  void acRunBuiltIn(Class c){
    try{
      addAgent((Agent)c.newInstance());
    } catch(Exception exc){
      exc.printStackTrace();
    }
  }
  void acBell_actionPerformed(ActionEvent e) {
    acRunBuiltIn(SignalMan.class);
  }
  /**
   * Modal, so the team panel waits until the dialog closes. The dialog opens 20 pixels right and
   * below the frame's corner.
   */
  void mnAlterJavaCompiler_actionPerformed(ActionEvent e) {
    frmAlterCompiler aj= new frmAlterCompiler();
    aj.setSize(400,300);
    aj.setLocation(frame.getX()+20,frame.getY()+20);
    aj.setModal(true);
    aj.setVisible(true);
  }
  /**
   * Agents fed directly by the initiator are flagged with isNextToInitiator so Open can hang them
   * off the tree root instead of the stored initiator panel. The file holds, in this order, the
   * runtime version as char[], the pInitiator panel and the pnAgent array, which is the order
   * mnTmOpen reads back.
   */
  void mnTmSave_actionPerformed(ActionEvent e) {
    if (currentFile==null) { mnTmSaveAs_actionPerformed(null); return; }
    File file= currentFile;
    pnAgent[] agents= this.getAgents();
    for (int i=0; i<agents.length; i++)
      if (agents[i].Boss.getAgent() instanceof TaskInitiator)
        agents[i].isNextToInitiator=true;
    try {
      ObjectOutputStream ou= new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
      String runtimeVersion= System.getProperty("java.runtime.version", "java");
      char[] array= runtimeVersion.toCharArray();
      ou.writeObject(array);    
      ou.writeObject(pInitiator);
      ou.writeObject(agents);
      ou.flush();
      currentFile=file;
      frame.setTitle(currentFile.getAbsolutePath());
    } catch (Exception exc){
      exc.printStackTrace();
    }
  }
  /**
   * Starts in the remembered team folder, or in the Java folder when none is stored. ".team" is
   * appended when missing: "myteam" becomes "myteam.team". The chosen folder is stored in the
   * properties, and saving is delegated to mnTmSave.
   */
  void mnTmSaveAs_actionPerformed(ActionEvent e) {
    try {
      String fileName= Options.current.properties.getProperty(teamFolderProperty,  Options.current.getJavaFolder());
      File file= new File(fileName);
      JFileChooser c= new JFileChooser(file);
      c.setFileFilter(new TeamFilter());
      int v= c.showSaveDialog(this);
      if (v!=JFileChooser.APPROVE_OPTION) return;
      file= c.getSelectedFile();
      if (file==null) return;
      if (!file.getAbsolutePath().endsWith(teamFileTypeExtension))
        file= new File(file.getAbsolutePath()+teamFileTypeExtension);
      currentFile=file;
      Options.current.properties.setProperty(teamFolderProperty, file.getParentFile().getAbsolutePath());
      mnTmSave_actionPerformed(null);
    } catch (Exception exc){
      exc.printStackTrace();
    }
  }
  /**
   * Reads the version header first. A non-char[] header or an InvalidClassException shows the
   * format error, and a different runtime version stops with a message, because stored Swing
   * objects would not load. The current team is cleared only after both objects have been read, so
   * a failed read leaves it intact.
   */
  void mnTmOpen_actionPerformed(ActionEvent e) {
    try {
      String fileName= Options.current.properties.getProperty(teamFolderProperty,  Options.current.getJavaFolder());
      File file= new File(fileName);
      SFileChooser c= new SFileChooser();
      c.setCurrentFolder(file);
      c.setFileFilter(new TeamFilter());
      c.showOpenDialog(this);
      file= c.getSelectedFile();
      if (file==null) return;
      Options.current.properties.setProperty(teamFolderProperty, file.getParentFile().getAbsolutePath());
      Options.save();
      ObjectInputStream oi= new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
      Object a;
      try {
        a= oi.readObject();
      } catch (InvalidClassException exc){
        a= null;
      }
      if (a==null || ! (a instanceof char[])){
        JOptionPane.showMessageDialog(this, "Invalid format. You are probably trying to read\n"+
          "the file, saved with some different Sight version.\n"+
          "Sorry, the versioning is still not supported in 2.1.1.\n", "Cannot read", JOptionPane.ERROR_MESSAGE);
        return;
      }
      String savedVersion= new String((char[])a);
      String currentVersion= System.getProperty("java.runtime.version", "java");
      if (!savedVersion.trim().equalsIgnoreCase(currentVersion.trim())) {
        JOptionPane.showMessageDialog(this, 
          "You have saved with "+savedVersion+"\nand are trying to read with "+currentVersion+".\n"+
          "The stored java Swing classes cannot be loaded.\n"+
          "If you need to read this file, do this executing Sight\n"+
          "under "+savedVersion,
          currentVersion+" is not "+savedVersion, JOptionPane.ERROR_MESSAGE);
          return;
      }    
      final JPanel wInitiator= (JPanel)oi.readObject();
      final pnAgent[] agents= (pnAgent[])oi.readObject();
      pnAgents.removeAll(); // the current team goes only once the file is read
      pnAgents.add(pInitiator, "");
      pTree.Root.removeAllChildren();
      // Copies texts and selection states from the stored panel into the live one, keeping the
      // live listeners.
      same(wInitiator, this.pInitiator); // import initiator part
      // setSelected fires no action events, so the initiator must be recomputed by hand from the
      // copied button states.
      initiatorChanged(); // the buttons fire no events
      for (int i=0; i<agents.length; i++)
        addAgent(agents[i]);
      // Every panel is added first, so that each Boss exists before the tree links are made.
      for (int i=0; i<agents.length; i++)
        if (agents[i].isNextToInitiator)  pTree.addRootAgent(agents[i]);
        else pTree.addAgent(agents[i].Boss, agents[i]);
      currentFile=file;
      frame.setTitle(currentFile.getAbsolutePath());
      if (agents.length>0) pnAgents.setSelectedComponent(agents[0]);
      // After about 422 ms the view switches from the first agent back to the initiator tab.
      new Thread (){ public void run(){
        try{Thread.sleep(422);}catch(InterruptedException e){};
        pnAgents.setSelectedComponent(pInitiator);
      }}.start();
    } catch (Exception exc){
      exc.printStackTrace();
    }
  }
  /** replicates the same values in text components and buttons */
  private void same (Component _from, Component _to){
    if (_from instanceof JTextComponent){
      JTextComponent from_c= (JTextComponent)_from;
      JTextComponent to_c= (JTextComponent)_to;
      to_c.setText(from_c.getText());
    }
    if (_from instanceof AbstractButton){
      AbstractButton from_b= (AbstractButton)_from;
      AbstractButton to_b= (AbstractButton)_to;
      to_b.setText(from_b.getText());
      to_b.setSelected(from_b.isSelected());
      to_b.setEnabled(from_b.isEnabled());
    }
    if (_from instanceof Container) {
      Container from_c= (Container)_from;
      Container to_c= (Container)_to;
      for (int i=0; i<from_c.getComponentCount(); i++)
        same(from_c.getComponent(i), to_c.getComponent(i));
    }
  }
  void ExitAction(ActionEvent e) {
    System.exit(0);
  }
  /**
   * Clears agent tabs and tree links and keeps the initiator settings. usedNames is left as it is,
   * so names used before stay taken.
   */
  void mnNew_actionPerformed(ActionEvent e) {
    pnAgents.removeAll();
    pnAgents.add(pInitiator, "");
    pTree.Root.removeAllChildren();
    pTree.update();
    currentFile=null;
    frame.setTitle("New unititled team");
  }
  void mnListGenerators_actionPerformed(ActionEvent e) {
    frmSelectGenerator.main(null);
  }
  void mnFeedback_actionPerformed(ActionEvent e) {
    bFrame.main(null);
  }
  /**
   * An inner class, so each menu item can call acRunBuiltIn with the class it was given.
   */
  class runBuiltIn_adaptor implements ActionListener {
    Class instantiate;
    runBuiltIn_adaptor(Class c) { instantiate=c; }
    public void actionPerformed(ActionEvent e) { acRunBuiltIn(instantiate); }
  }
  /**
   * Accepts directories and names ending in ".team", matched case-sensitively.
   */
  static class TeamFilter extends FileFilter {
    public boolean accept(File pathname) {
      return pathname.isDirectory()  ||
        pathname.getName().endsWith(teamFileTypeExtension);
    }
    public String getDescription() {
      return "*"+teamFileTypeExtension+" - Sight "+ "2.1.1"+"robot team";
    }
  }

  /**
   * rt holds -777 while compiling, then the return value of compiler.compile, or 777 when anything
   * is thrown. addCompileClass polls it to know when compiling is done.
   */
  static class cc extends Thread{
    public volatile int rt=-777;
    public final File file;
    public cc(File _file) { file=_file; }
    public void run(){
      try {
        rt=compiler.compile(file.getAbsolutePath());
      } catch(Throwable exc){
        rt=777; // as compiler.compile marks an exception thrown by the compiler
        System.out.println("Unable to compile the given file "+file.getAbsolutePath());
        if (exc!=null) System.out.println(exc.getMessage());
        exc.printStackTrace();
      }
      System.out.println("Done");
    }
  }
}
