/*
 * Builds the main Swing window, with tabs for setting and running a task, a console area, a memory
 * and machine panel, an internet panel and a list of disabled robots. Text output arrives through
 * write, which sends it to the central console, the warnings console, or a named console tab that
 * is created on first use. Memory figures are refreshed on demand or by a background thread that
 * polls every 500 ms. Toggle buttons stay mirrored in pairs and publish their state through static
 * fields of Pind. The constructor must load Pind's icons before jbInit runs, and jbInit registers
 * the frame in Pind.Frame.
 */
package Sight.Agents.util;

import Sight.Log.LogFileOpener;
import Sight.Structures.Strings;
import Sight.io.GUI.Console;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.ThreadInfoLabel;
import Sight.io.GUI.processList;
import Sight.tools.About;
import Sight.util.Platform;
import Sight.util.Recycler.Leak_control_bean;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * <p>Title:MainFrame</p>
 * <p>Description: Graphic interface of the Sight project. </p>
 */


public class PFrame extends JFrame {
  /**
   * The frame's own content pane, cast to JPanel in jbInit and laid out with borderLayout1.
   */
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();

  /** Flag set when Step button is pressed */
  boolean HoldStep = false;

  /** Amount of memory on start */
  public long MemoryOnStart=0;

  /**
   * Non-null only while a polling thread is running; MCThread_actionPerformed uses null to mean
   * "not started", so a second thread is never started while one is running.
   */
  MemoryControlThread memoryControlThread = null;

  Strings CigTab=new Strings();


  boolean slow=false;
  Border border1;
  int kkk = 0;
  /**
   * Top-level tabs: "Set and run task" and the disabled-robots tab.
   */
  JTabbedPane setTask = new JTabbedPane();
  JPanel setTaskPanel = new JPanel();
  JToggleButton MCThread = new JToggleButton();
  vertFlowLayout verticalFlowLayout4 = new vertFlowLayout();
  vertFlowLayout verticalFlowLayout2 = new vertFlowLayout();
  /**
   * Console tabs, placed on the right edge; holds the Warnings tab plus every named console that
   * writeOpening adds.
   */
  JTabbedPane Output = new JTabbedPane();
  /**
   * Its maximum is set to 256 and UpdateMemory sets its value to used megabytes, so any usage
   * above 256 MB shows as a full bar because the bar model clamps values to its maximum.
   */
  JProgressBar Gauge = new JProgressBar();
  JPanel jPanel4 = new JPanel();
  JPanel jNet = new JPanel();
  JTabbedPane Message_pane = new JTabbedPane();
  JPanel jPanel2 = new JPanel();
  /**
   * Editable combo box of task ids; setTaskId adds new ids to it and selects them.
   */
  JComboBox Contig = new JComboBox<>();
  JButton TestSound = new JButton();
  JLabel jLabel4 = new JLabel();
  BorderLayout borderLayout9 = new BorderLayout();
  JToggleButton Hold = new JToggleButton();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel Lists = new JPanel();
  BorderLayout borderLayout10 = new BorderLayout();
  JPanel Task1 = new JPanel();
  JButton Refresh = new JButton();
  JButton CloseConsole = new JButton();
  /**
   * Its only action is to set HoldStep.
   */
  JButton Step = new JButton();
  JButton Reset = new JButton();
  JToggleButton noConsoles = new JToggleButton();
  JPanel ControlPanel = new JPanel();
  JTabbedPane InternetPane = new JTabbedPane();
  JPanel Machine = new JPanel();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JPanel Task = new JPanel();
  vertFlowLayout verticalFlowLayout5 = new vertFlowLayout();
  /**
   * Eleven thread status labels, T1 to T11, which getThreadLabels always returns in this fixed
   * order.
   */
  ThreadInfoLabel T9 = new ThreadInfoLabel();
  ThreadInfoLabel T8 = new ThreadInfoLabel();
  ThreadInfoLabel T7 = new ThreadInfoLabel();
  ThreadInfoLabel T6 = new ThreadInfoLabel();
  ThreadInfoLabel T5 = new ThreadInfoLabel();
  ThreadInfoLabel T4 = new ThreadInfoLabel();
  ThreadInfoLabel T3 = new ThreadInfoLabel();
  ThreadInfoLabel T2 = new ThreadInfoLabel();
  ThreadInfoLabel T1 = new ThreadInfoLabel();
  JTextField Current = new JTextField();
  ThreadInfoLabel T11 = new ThreadInfoLabel();
  ThreadInfoLabel T10 = new ThreadInfoLabel();
  /**
   * Laid out by gridLayout6 (4 rows by 3 columns), so the eleven thread labels plus jPanel8 fill
   * the twelve cells exactly.
   */
  JPanel ProcessPanel = new JPanel();
  JPanel OpenControls = new JPanel();
  JToggleButton registerExit = new JToggleButton();
  JPanel NetPanel = new JPanel();
  GridLayout gridLayout6 = new GridLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout4 = new BorderLayout();
  int cvl = 0;
  JPanel jMainOutput = new JPanel();
  /**
   * Read-only HTML pane shown inside mainSroller.
   */
  JEditorPane main = new JEditorPane();
  JScrollPane mainSroller = new JScrollPane();
  BorderLayout borderLayout6 = new BorderLayout();
  JPanel jPanel8 = new JPanel();
  /**
   * Shows "used/total" megabytes and mirrors the MCThread toggle; clicking it starts or stops the
   * same polling thread.
   */
  JToggleButton UM = new JToggleButton();
  JButton Garbage = new JButton();
  JLabel TaskDef = new JLabel();
  BorderLayout borderLayout7 = new BorderLayout();
  JProgressBar jProgressBar1 = new JProgressBar();
  JPanel jPanel10 = new JPanel();
  JToggleButton ProcessControl = new JToggleButton();
  Leak_control_bean leak_control_bean1 = new Leak_control_bean();
  JPanel jPanel1 = new JPanel();
  /**
   * Used-memory text; Mf holds free memory and Mr total memory, all three filled by UpdateMemory.
   */
  JTextArea Mu = new JTextArea();
  JTextArea Mr = new JTextArea();
  JLabel jLabel10 = new JLabel();
  GridLayout gridLayout5 = new GridLayout();
  GridLayout gridLayout4 = new GridLayout();
  JLabel jLabel9 = new JLabel();
  GridLayout gridLayout1 = new GridLayout();
  JTextArea Mf = new JTextArea();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JLabel jLabel3 = new JLabel();
  JPanel Memory3 = new JPanel();
  JPanel Memory2 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JPanel Memory1 = new JPanel();
  /**
   * Always kept opposite to noConsoles by the two action handlers.
   */
  JToggleButton Consoles = new JToggleButton();
  JPanel Folders = new JPanel();
  vertFlowLayout verticalFlowLayout3 = new vertFlowLayout();
  JButton About_2 = new JButton();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jVirtualMachine = new JLabel();
  ButtonGroup GenePredictionMode = new ButtonGroup();
  JLabel jMain = new JLabel();
  JPanel jDisabled = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Editable, whitespace-separated list of robot class names; Disable appends to it and isDisabled
   * reads it, so a user's hand edits take effect on the next check.
   */
  JTextArea jDisabledRobots = new JTextArea();
  BorderLayout borderLayout5 = new BorderLayout();
  JPanel jPanel9 = new JPanel();
  JCheckBox jAutoDisable = new JCheckBox();
  /**
   * Receives every message written to the console name "Warnings", matched in any letter case.
   */
  Console jWarnings = new Console();
  BorderLayout borderLayout8 = new BorderLayout();
  JSplitPane jSplitPane1 = new JSplitPane();
  /**
   * Receives every message written with a null console name.
   */
  Console jCentral = new Console();
  JPanel jBathPanel = new JPanel();
  BorderLayout borderLayout11 = new BorderLayout();
  JScrollPane spBatch = new JScrollPane();
  processList jBatch = new processList();
  JProgressBar jMainProgressBar = new JProgressBar();
  JTextArea URL = new JTextArea();
  Console jHTML = new Console();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel Internet_panel = new JPanel();

  /** Construct the frame */
  public PFrame() {
    // Icons are loaded before jbInit, which reads Pind.icons for the UM and Garbage buttons.
    Pind.loadIcons();//картинки
    // Enabling window events makes processWindowEvent receive them even though no window listener
    // is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
      // Turns Scroll Lock off. Platforms that cannot do this throw UnsupportedOperationException,
      // which is ignored so construction carries on.
      try {getToolkit().setLockingKeyState(KeyEvent.VK_SCROLL_LOCK, false);}
        catch (UnsupportedOperationException op) {};
     }
    catch(Throwable e) {
      // Any failure while building the layout is only printed, so the frame still exists but may
      // be only partly built.
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    // Gives 4 rows by 3 columns for ProcessPanel, matching its twelve children.
    gridLayout6.setColumns(3);
    gridLayout6.setRows(4);
    NetPanel.setLayout(gridBagLayout1);
    registerExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        registerExit_actionPerformed(e);
      }
    });
    registerExit.setText("Exit when possible");
    registerExit.setToolTipText("Exit program at the gap between subtasks");
    registerExit.setMargin(new Insets(2, 4, 2, 4));
    OpenControls.setLayout(verticalFlowLayout5);
    ProcessPanel.setLayout(gridLayout6);
    ProcessPanel.setPreferredSize(new Dimension(687, 130));
    ProcessPanel.setMinimumSize(new Dimension(65,32));
    Current.setBackground(UIManager.getColor("Menu.background"));
    Current.setSelectionStart(0);
    Current.setSelectionEnd(0);
    Current.setPreferredSize(new Dimension(163, 21));
    // One Dimension instance is shared as the preferred size of all eleven thread labels.
    Dimension dim=new Dimension(32,32);
    T1.setPreferredSize(dim);
    T2.setPreferredSize(dim);
    T3.setPreferredSize(dim);
    T4.setPreferredSize(dim);
    T5.setPreferredSize(dim);
    T6.setPreferredSize(dim);
    T7.setPreferredSize(dim);
    T8.setPreferredSize(dim);
    T9.setPreferredSize(dim);
    T10.setPreferredSize(dim);
    T11.setPreferredSize(dim);

    verticalFlowLayout5.setVgap(0);
    // A JFrame's default content pane is a JPanel, so this cast succeeds unless another content
    // pane was installed earlier.
    contentPane = (JPanel) this.getContentPane();
    border1 = new MatteBorder(null);
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(697, 549));
    this.setTitle("Sight 2.1.0 runtime environment");
    contentPane.setMinimumSize(new Dimension(720, 420));
    contentPane.setPreferredSize(new Dimension(720, 512));
    contentPane.setToolTipText("");
    // Publishes this frame through Pind before the rest of the layout has been built.
    Pind.Frame=this;
    MCThread.setText("Memory control thread");
    MCThread.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {MCThread_actionPerformed(e);}});
    verticalFlowLayout2.setHgap(2);
    // With a maximum of 256, the Gauge's value of used megabytes fills the bar at 256 MB.
    Gauge.setMaximum(256);

    jNet.setLayout(borderLayout10);

    jPanel2.setLayout(verticalFlowLayout2);
    Contig.setMinimumSize(new Dimension(30, 21));
    Contig.setPreferredSize(new Dimension(40, 21));
    Contig.setEditable(true);

    jLabel4.setPreferredSize(new Dimension(40, 15));
    jLabel4.setText("Current Id:");

    Hold.setText("|| net");
    Hold.setMargin(new Insets(2, 2, 2, 2));
    Lists.setLayout(borderLayout8);
    Task1.setLayout(gridBagLayout4);
    Refresh.setText("Refresh");
    Refresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Refresh_actionPerformed(e);
      }
    });
    CloseConsole.setActionCommand("CloseConsole");
    CloseConsole.setText("Close graphic interface");
    CloseConsole.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CloseConsole_actionPerformed(e);
      }
    });
    Step.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Step_actionPerformed(e);
      }
    });
    Step.setText("Step");
    Step.setMaximumSize(new Dimension(35, 25));
    Step.setMinimumSize(new Dimension(35, 25));
    Step.setPreferredSize(new Dimension(35, 25));
    Step.setMargin(new Insets(2, 2, 2, 2));
    Reset.setActionCommand("MemoryReset");
    Reset.setText("Collect garbage");
    Reset.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Reset_actionPerformed(e);
      }
    });
    noConsoles.setText("Suppress consoles");
    noConsoles.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        noConsoles_actionPerformed(e);
      }
    });
    ControlPanel.setLayout(verticalFlowLayout4);
    Machine.setLayout(borderLayout2);
    Task.setLayout(borderLayout9);
    setTaskPanel.setLayout(borderLayout4);
    main.setContentType("text/html");
    main.setText(".");
    main.setEditable(false);
    jMainOutput.setLayout(borderLayout6);
    mainSroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    mainSroller.setDoubleBuffered(true);
    // If Pind.icons was not loaded or lacks these indexes, the exception is swallowed and both
    // buttons simply have no icon.
    try {
       UM.setIcon(Pind.icons[Pind.RAM]);
       Garbage.setIcon(Pind.icons[Pind.TRASH]);
     }
    catch (Exception e) {}
    UM.setMargin(new Insets(0, 0, 0, 0));
    UM.setPreferredSize(new Dimension(10, 24));
    UM.setMinimumSize(new Dimension(7, 7));
    UM.setText("0");
    UM.setToolTipText("Memory control thread");
    UM.setMaximumSize(new Dimension(300, 24));
    UM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	  UM_actionPerformed(e);}});
    Garbage.setMaximumSize(new Dimension(30, 24));
    Garbage.setPreferredSize(new Dimension(24, 24));
    Garbage.setToolTipText("Collect garbage now");
    Garbage.setMargin(new Insets(0, 0, 0, 0));
    Garbage.setText("");
    Garbage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	  Garbage_actionPerformed(e);}});
    jPanel8.setLayout(gridBagLayout3);
    TaskDef.setHorizontalAlignment(SwingConstants.CENTER);
    TaskDef.setText("no task specified");
    jPanel10.setLayout(borderLayout7);
    ProcessControl.setText("Threads...");
    // Starting selected keeps ProcessPanel visible, which matches Consoles also starting selected.
    ProcessControl.setSelected(true);
    ProcessControl.setToolTipText("Show the thread control panel");
    ProcessControl.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ProcessControl_actionPerformed(e);
      }
    });
    jPanel1.setLayout(verticalFlowLayout1);
    jPanel1.setBorder(BorderFactory.createLoweredBevelBorder());
    Mu.setText("press Refresh");
    Mu.setBackground(UIManager.getColor("Menu.background"));
    Mr.setText("jTextField2");
    Mr.setText("press Refresh");
    Mr.setBackground(SystemColor.menu);
    jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel10.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel10.setText("Memory, Mb :");
    jLabel9.setMaximumSize(new Dimension(50, 17));
    jLabel9.setMinimumSize(new Dimension(50, 17));
    jLabel9.setPreferredSize(new Dimension(50, 17));
    jLabel9.setText("Free:      ");
    Mf.setBackground(UIManager.getColor("Menu.background"));
    Mf.setText("press Refresh");
    jLabel3.setMaximumSize(new Dimension(50, 17));
    jLabel3.setMinimumSize(new Dimension(50, 17));
    jLabel3.setPreferredSize(new Dimension(50, 17));
    jLabel3.setText("Total:     ");
    Memory3.setLayout(gridLayout4);
    Memory2.setLayout(gridLayout1);
    jLabel2.setMaximumSize(new Dimension(50, 17));
    jLabel2.setMinimumSize(new Dimension(50, 17));
    jLabel2.setPreferredSize(new Dimension(50, 17));
    jLabel2.setText("Used:  ");
    Memory1.setLayout(gridLayout5);
    Consoles.setText("Consoles");
    Consoles.setSelected(true);
    Consoles.setToolTipText("Allow output to Sight consoles");
    Consoles.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Consoles_actionPerformed(e);
      }
    });
    Folders.setLayout(verticalFlowLayout3);
    About_2.setHorizontalTextPosition(SwingConstants.CENTER);
    About_2.setMargin(new Insets(0, 14, 2, 0));
    About_2.setText("About Sight  ");
    About_2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        About_actionPerformed(e);
      }
    });
    jPanel8.setBorder(BorderFactory.createLoweredBevelBorder());
    jVirtualMachine.setMaximumSize(new Dimension(10, 10));
    jVirtualMachine.setPreferredSize(new Dimension(20, 20));
    jVirtualMachine.setHorizontalAlignment(SwingConstants.CENTER);
    jVirtualMachine.setText("Cannot determine java virtual machine");
    // If reading the system properties fails, the label keeps its "Cannot determine" text.
    try {
      String machine = System.getProperty("java.runtime.name");
      String version = System.getProperty("java.runtime.version");
      jVirtualMachine.setText("Running on " + machine + " v " + version);
    } catch (Exception q) {}
    jMain.setText("Main class here");
    jMain.setHorizontalAlignment(SwingConstants.CENTER);
    jMain.setPreferredSize(new Dimension(20, 20));
    jMain.setMaximumSize(new Dimension(10, 10));
    jDisabled.setLayout(borderLayout5);
    jAutoDisable.setSelected(true);
    jAutoDisable.setText("Disable robots that continuosly fails");
    jWarnings.setToolTipText("Warnings and error messages");

    // Starts the central console with a pointer to the log folder returned by LogFileOpener.
    jCentral.setText("To see result, open .html files in folder "+LogFileOpener.getLogFolder()+"\nAnalysis is in progress.\n");
    jCentral.setToolTipText("Main output console");
    jSplitPane1.setLeftComponent(jAutoDisable);
    jSplitPane1.setRightComponent(jCentral);
    jBathPanel.setLayout(borderLayout11);
    jMainProgressBar.setOrientation(JProgressBar.VERTICAL);
    Output.setTabPlacement(JTabbedPane.RIGHT);
    jBatch.setToolTipText("List of subtasks");
    URL.setText("no URL");
    URL.setToolTipText("");
    Internet_panel.setLayout(borderLayout3);
    Internet_panel.setToolTipText("");
    contentPane.add(setTask, BorderLayout.CENTER);
    setTask.add(setTaskPanel,  "Set and run task");
    setTaskPanel.add(Message_pane, BorderLayout.CENTER);
    Task.add(Task1, BorderLayout.SOUTH);
    // Task1 row: TaskDef in column 0 with 120 px extra width, jLabel4 in column 1, and Contig in
    // column 2 taking all spare width (weightx 1.0).
    Task1.add(Contig, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    Task1.add(TaskDef, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 120, 0));
    Task1.add(jLabel4, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 40, 0));
    Task.add(Lists, BorderLayout.CENTER);
    Lists.add(jSplitPane1, BorderLayout.CENTER);
    // BOTTOM and TOP address the same slots as right and left, so this replaces the earlier
    // components: jBathPanel ends up on top and jCentral below. jAutoDisable is later moved into
    // jPanel9.
    jSplitPane1.add(jCentral, JSplitPane.BOTTOM);
    jSplitPane1.add(jBathPanel, JSplitPane.TOP);
    jBathPanel.add(spBatch, BorderLayout.CENTER);
    Lists.add(jMainProgressBar, BorderLayout.WEST);
    spBatch.getViewport().add(jBatch, null);
    jNet.add(InternetPane, BorderLayout.NORTH);
    jNet.add(jPanel2, BorderLayout.WEST);
    jPanel2.add(Hold, null);
    jPanel2.add(Step, null);
    jNet.add(Internet_panel, BorderLayout.CENTER);
    Internet_panel.add(jHTML,BorderLayout.CENTER);
    Internet_panel.add(URL,BorderLayout.SOUTH);
    Machine.add(Gauge, BorderLayout.NORTH);
    Machine.add(ControlPanel, BorderLayout.WEST);
    ControlPanel.add(jMain, null);
    ControlPanel.add(jPanel1, null);
    jPanel1.add(jLabel10, null);
    jPanel1.add(Memory2, null);
    Memory2.add(jLabel2, null);
    Memory2.add(Mu, null);
    jPanel1.add(Memory3, null);
    Memory3.add(jLabel9, null);
    Memory3.add(Mf, null);
    jPanel1.add(Memory1, null);
    Memory1.add(jLabel3, null);
    Memory1.add(Mr, null);
    ControlPanel.add(Refresh, null);
    ControlPanel.add(MCThread, null);
    ControlPanel.add(Reset, null);
    ControlPanel.add(CloseConsole, null);
    ControlPanel.add(noConsoles, null);
    ControlPanel.add(jPanel4, null);
    jPanel4.add(TestSound, null);
    Machine.add(leak_control_bean1, BorderLayout.CENTER);
    Machine.add(Folders, BorderLayout.EAST);
    Machine.add(jVirtualMachine, BorderLayout.SOUTH);
    setTaskPanel.add(OpenControls, BorderLayout.SOUTH);
    OpenControls.add(ProcessPanel,null);
    ProcessPanel.add(T1, null);
    ProcessPanel.add(T2, null);
    ProcessPanel.add(T3, null);
    ProcessPanel.add(T4, null);
    ProcessPanel.add(T5, null);
    ProcessPanel.add(T6, null);
    ProcessPanel.add(T7, null);
    ProcessPanel.add(T8, null);
    ProcessPanel.add(T9, null);
    ProcessPanel.add(T10, null);
    ProcessPanel.add(T11, null);
    ProcessPanel.add(jPanel8,null);
    // Garbage keeps its own width in column 0, while UM in column 1 takes the remaining width.
    jPanel8. add(Garbage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel8.add(UM, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    OpenControls.add(NetPanel,null);
    // NetPanel row: Current in column 0 stretches (weightx 1.0); Consoles, ProcessControl,
    // registerExit and About_2 sit in columns 2, 3, 4 and 6.
    NetPanel.add(Current, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    NetPanel.add(ProcessControl, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    NetPanel.add(Consoles, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    NetPanel.add(About_2, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    NetPanel.add(registerExit, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    setTask.add(jDisabled, "Temorary disabled robots");
    jDisabled.add(jScrollPane1,BorderLayout.CENTER);
    jDisabled.add(jPanel9,BorderLayout.NORTH);
    jPanel9.add(jAutoDisable, null);
    jScrollPane1.getViewport().add(jDisabledRobots, null);
    jPanel10.add(jProgressBar1,BorderLayout.NORTH);
    jMainOutput.add(mainSroller, BorderLayout.CENTER);
    mainSroller.getViewport().add(main, null);
    Message_pane.add(Task, "Task");
    Message_pane.add(Output, "Console");
    // The icon is looked up as a resource relative to PFrame's package.
    ImageIcon bug=new ImageIcon(PFrame.class.getResource("Bug.gif"));
    Output.addTab("Warnings", bug ,jWarnings);
    Message_pane.add(Machine, "Machine");
    Message_pane.add(jNet, "Internet");
    // The divider is placed 120 pixels from the top once both halves have been added.
    jSplitPane1.setDividerLocation(120);

  }
  void jMenuFileExit_actionPerformed(ActionEvent e) {
      // Ends the whole virtual machine, not just this window.
      System.exit(0);
  }
  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The superclass runs first so default close handling happens, and then a closing window exits
    // the program.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }



  void Step_actionPerformed(ActionEvent e) {
    // Only sets the flag; nothing in this class resets it.
    HoldStep=true;
   }

  /**
   * Collects garbage first, so the refreshed figures show memory after collection.
   */
  void Reset_actionPerformed(ActionEvent e) {Platform.gc();   UpdateMemory();  }

  /**
   * Updates memory usage indicator
   */
  public void UpdateMemory() {//обновить отображение использования памяти
      Runtime R=Runtime.getRuntime();
      // Figures use decimal megabytes with truncation. Example: free 150,400,000 and total
      // 400,900,000 give 150 and 400, so used is 250, UM reads "250/400" and the Gauge is set to
      // 250.
      long m=R.freeMemory()/1000000;
      long mt=R.totalMemory()/1000000;
      String mr=Long.toString(mt),mf=Long.toString(m),mu=Long.toString((mt-m));
      Mr.setText(mr); Mf.setText(mf); Mu.setText(mu);
      UM.setText(mu + "/" + mt);
      // This method is also called from MemoryControlThread's own thread, not only from button
      // handlers.
      Gauge.setValue( (int) (mt-m));
  }

  void Refresh_actionPerformed(ActionEvent e) {   UpdateMemory();   }//кнопка обновить
  void CloseConsole_actionPerformed(ActionEvent e) { //закрытие консоли
    // The flag is set before dispose so that other code can check Pind to see the window is gone.
    // The program keeps running and later messages go to standard output.
    Pind.ConsoleClosed=true;
    dispose();
    System.out.println("Graphic interface closed, mane thread continues.");
    System.out.println("Important messages and errors are now redirected to console.");
  }

  void Clear_cache_actionPerformed(ActionEvent e) {
      System.gc();
  }
  /**
   * deletes file
   * @param file - name of a file
   */
  void deleteFile(String file) {
    File d=new File(file);
    // A relative name is resolved against the working directory.
    d.delete();
  }
  /**
   * Same as pressing "Close graphic interface".
   */
  void jMenuItem5_actionPerformed(ActionEvent e) {  CloseConsole_actionPerformed(null);  }

  /** Thread controlling memory usage. */
  static class MemoryControlThread extends Thread {
	  /**
	   * The frame whose memory display this thread refreshes.
	   */
	  private final PFrame frame;
	  /**
	   * The loop runs while this is true; clearing it stops the thread after its current sleep, up
	   * to 500 ms later.
	   */
	  boolean keep;
	MemoryControlThread(PFrame frame) {
		this.frame=frame;
		keep=true;
    }

    public void run() {
      // Refreshes the memory display every 500 ms; an interrupt ends the thread quietly.
      try {while (keep) {frame.UpdateMemory();  Thread.sleep(500);}}
      catch (InterruptedException e) {}
   }
  }

 void MCThread_actionPerformed(ActionEvent e) {
	  // Selecting starts a thread only if none exists. Deselecting clears keep and drops the
	  // reference, so a later selection starts a fresh thread. UM is kept in step both ways.
	  if (MCThread.isSelected()) {//запуск потока управления памятью
      if (memoryControlThread==null) {
        memoryControlThread=new MemoryControlThread(this);
        memoryControlThread.start();
        UM.setSelected(true);
      }}
    else {//останов упраления памятью
      if (memoryControlThread!=null) {
        memoryControlThread.keep=false;
        memoryControlThread=null;
        UM.setSelected(false);
      }
    }
  }

  void ContigLabel_actionPerformed(ActionEvent e) {  }

  void DoForFileButton_actionPerformed(ActionEvent e) {  }

  /**
   * Repaints the thread status labels
   */
  public void repaintNetIcon(){
      ThreadInfoLabel[] labels=getThreadLabels();
      // Repaints every one of the eleven labels so their status icons redraw.
      for (int i=0;i<labels.length;i++) labels[i].repaint();
  }
    /**
     * @return array of the thread status labels
     */
    ThreadInfoLabel[] getThreadLabels(){
      // Builds a new array on every call, always holding T1 to T11 in order.
      ThreadInfoLabel[] labels=new ThreadInfoLabel[11];
      int p=0;
      labels[p++]=T1;labels[p++]=T2;labels[p++]=T3;labels[p++]=T4;labels[p++]=T5;labels[p++]=T6;
      labels[p++]=T7;labels[p++]=T8;labels[p++]=T9;labels[p++]=T10;labels[p++]=T11;
      return labels;
    }

  ThreadInfoLabel ThreadLabel(){
    // The choice of label is left entirely to ThreadInfoLabel.getLabel over the eleven labels.
    return ThreadInfoLabel.getLabel(getThreadLabels());
  }
  ThreadInfoLabel ThreadLabel(Thread thr){
      return ThreadInfoLabel.getLabel(getThreadLabels(),thr);
    }

  void registerExit_actionPerformed(ActionEvent e) {
    // With no task running, exit happens at once; otherwise only the request is recorded in
    // Pind.registerExit.
    if (!Pind.TaskIsRunning){System.exit(0);}
    Pind.registerExit=registerExit.isSelected();
  }

  /**
   * noConsoles and Consoles are opposites.
   */
  void noConsoles_actionPerformed(ActionEvent e) {
    // Publishes suppression to Pind, then mirrors the opposite state onto Consoles. ProcessControl
    // is not touched here, unlike in Consoles_actionPerformed.
    Pind.ConsoleSuppressed=noConsoles.isSelected();
    Consoles.setSelected(!noConsoles.isSelected());
  }
  /** Map with swing console for each console name*/
  Map consoles=Collections.synchronizedMap(new TreeMap());
  /**
   * Processes output
   * @param console - name of the console where output must be done
   * @param Message - information to output to a console
   */
  public void write(String console, Object Message) {
    // A null name goes to the central console; String.valueOf turns a null message into the text
    // "null" there.
    if (console==null) {
      jCentral.append(String.valueOf(Message) + "\n");
      return;
    }
    if (console.equalsIgnoreCase("Warnings")) {
      jWarnings.append(String.valueOf(Message) + "\n");
      return;
    }
    // An exact-name lookup; a miss is handed to writeOpening, which finds or creates the tab.
    Console cf = (Console)consoles.get(console);
  if (cf==null) writeOpening(console,Message);
  else {
    // A null message clears a named console instead of appending.
    if (Message == null) { cf.setText(""); return; }
    cf.append(Message.toString() + "\n");
  }
  return;
  }

  /**
   * Reuses an existing Console tab whose header equals the name, or creates a new tab and stores
   * it in consoles, then writes the message the same way write does.
   */
  private void writeOpening(String console, Object Message) {
      int i;
      //проверка наличия открытой консоли с именем, полученным в параметре
      Console cf=null;
      // Tabs that are not Console throw ClassCastException and are skipped; compareTo equal to 0
      // means the header matches the name exactly, including case.
      for ( i = 0; i < Output.getComponentCount(); i++) {
        try {
          Console cc=((Console) Output.getComponent(i));
          if (cc.header.compareTo(console)==0) {
            cf = cc;
            break;
          }
        }
        catch (ClassCastException ce) {
        }
      }
      // A new tab is titled with the console name, has no icon and uses "name output" as its
      // tooltip.
      if (cf == null) { //при отсутствии таковой консоли, ее следует создать и разместить на панели
          Output.addTab(console, null,
            cf = new Console(console), console+" output");
          /* Запоминаем созданную консоль в карте, где ключом является
          имя консоли*/
          consoles.put(console, cf);
      }
      //теперь сам вывод
      if (Message==null) {cf.setText("");}
      else cf.append(Message.toString() + "\n");
    }



  void ProcessControl_actionPerformed(ActionEvent e) {
    // Shows or hides the thread label grid to match the toggle.
    ProcessPanel.setVisible(ProcessControl.isSelected());
  }

  /**
   * Copies UM's state onto MCThread and then reuses MCThread's handler, so both buttons share the
   * same start and stop logic.
   */
  void UM_actionPerformed(ActionEvent e) { MCThread.setSelected(UM.isSelected());
                                           MCThread_actionPerformed(e); }

  /**
   * Unlike Reset, this collects garbage without refreshing the memory figures.
   */
  void Garbage_actionPerformed(ActionEvent e) { Platform.gc();}

  /**
   * Set id of task. Writes it into comboBox
   */
  public void setTaskId(String Task_contig_name){
    // The search ignores case: calling setTaskId("CHR1") after "chr1" was added just selects the
    // existing entry and leaves the title unchanged.
    for (int i = 0; i < Contig.getItemCount(); i++) {
      if (Contig.getItemAt(i).toString().equalsIgnoreCase(Task_contig_name)) {
        Contig.setSelectedIndex(i);
        return;
      }
    }
    // A new id is added and selected, and the title is rebuilt. Example: id "chr1" with TaskDef
    // "no task specified" gives the title "chr1/no task specified - Sight 2.1.0".
    Contig.addItem(Task_contig_name);
    Contig.setSelectedItem(Task_contig_name);
    setTitle(Task_contig_name+"/"+TaskDef.getText()+" - Sight 2.1.0");
  }

  /**
   * Set definition of task. Writes it near the comboBox
   */
  public void setTaskDef(String definition) {
    // The window title picks up this text only the next time a new id is added through setTaskId.
    TaskDef.setText(definition);
  }

  void Consoles_actionPerformed(ActionEvent e) {
    // Consoles drives three things: the suppression flag in Pind, the opposite noConsoles toggle,
    // and the visibility of the thread panel through ProcessControl.
    Pind.ConsoleSuppressed=!Consoles.isSelected();
    noConsoles.setSelected(!Consoles.isSelected());
    ProcessControl.setSelected(Consoles.isSelected());
    ProcessControl_actionPerformed(null);
  }

  void mnuExit_actionPerformed(ActionEvent e) {
    System.exit(0);
  }

  public void setStatistics(String html) {
}

  void mnuSequenceAn_actionPerformed(ActionEvent e) {   DoForFileButton_actionPerformed(null);  }

  void About_actionPerformed(ActionEvent e) {
  // Delegates to About.Show.
  About.Show();
}

  /**
   * Sets class name of program in the main class label
   */
  public void setMainClass(String Class_name){
    // Replaces the "Main class here" placeholder on the Machine tab.
    jMain.setText(Class_name);
  }

  /**
   * Checks if robot is listed among disabled robots
   */
  public boolean isDisabled(Class robot){
    // Compares the fully qualified class name, ignoring case, with each whitespace-separated
    // token. Example: text "a.B\n c.D" yields tokens "a.B" and "c.D", so class c.D matches and a
    // message is printed.
    String n=robot.getName();
    StringTokenizer st=new StringTokenizer(jDisabledRobots.getText().trim());
    while (st.hasMoreTokens()){
      String s=st.nextToken();
      if (s.trim().equalsIgnoreCase(n)){
          System.out.println(robot.getName()+" disabled.");
          return true;}
        }
    return false;
  }
  /**
   * Adds robot to the list of disabled robots
   */
  public void Disable(Class robot){
    // The trailing newline keeps each name a separate token for isDisabled.
    jDisabledRobots.append(robot.getName()+"\n");
  }

  /** True if robots that continuously fail must be disabled */
  public boolean isAutoDisabling() {
  // Reads the checkbox on the disabled-robots tab.
  return jAutoDisable.isSelected();
}
  /** Sets whether program must exit at the gap between subtasks */
public void setRegisterExit(boolean RegExit) {
  // setSelected fires no action event, so Pind.registerExit is not changed here. The status text
  // goes through setTaskId, which adds "Terminating..." or "Resumed" to the combo box and retitles
  // the window the first time each appears.
  registerExit.setSelected(RegExit);
  setTaskId(RegExit?"Terminating...":"Resumed");
}
/** Sets whether consoles are suppressed */
public void setConsolesSuppressed(boolean Suppress) {
  // setSelected fires no action events, so the handlers are called directly.
  // Consoles_actionPerformed already re-applies ProcessControl, and the second call repeats that
  // step.
  Consoles.setSelected(!Suppress);
  ProcessControl.setSelected(!Suppress);
  this.Consoles_actionPerformed(null);
  this.ProcessControl_actionPerformed(null);
}

 }//end of class
