/*
 * Builds a Swing window that runs an external command line, locally or through SSH, and hands the
 * text it returns to frmSelectRobot.proceed. The user types the command, adds editable parameter
 * fields, and may fill in SSH host, prolog and epilog text. On Execute, getForm merges the
 * provider's form with the command, each parameter field and the SSH entries. Command then starts
 * two threads: a worker that builds the exe string and calls getServerResponse, and a counter that
 * updates the status label each second. The two threads coordinate through the volatile
 * CommandDone flag, which the Cancel button can also set.
 */
package Sight.tools.xWrapper;

import Sight.Agents.Agent;
import Sight.Agents.ServerResponse;
import Sight.Generators.Form;
import Sight.Generators.IndependentSubmitter;
import Sight.Generators.formProvider;
import Sight.Structures.AMap;
import Sight.io.GUI.Console;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.fileControl.JFile;
import Sight.tools.xCreator.frmResponseAnalysisFrame;
import Sight.tools.xCreator.frmSelectRobot;
import Sight.tools.xForm.fControls.Control;
import Sight.tools.xForm.feInput;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Also acts as the formProvider and IndependentSubmitter for the request it builds, so getForm and
 * getServerResponse here are the source of both the arguments and the response.
 */
public class frmCommandLineWrapper extends frmResponseAnalysisFrame implements formProvider, IndependentSubmitter {

    JPanel contentPane;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jMainPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JTabbedPane jTabs = new JTabbedPane();
    JLabel jLeftMargin = new JLabel();

    /**Construct the frame*/
    public frmCommandLineWrapper() {
        // Window events must be enabled before the components are built so the inherited frame
        // handling receives them.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // A failure during layout is only printed, so the frame is still constructed, possibly
            // with some components missing.
            jbInit();
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**Component initialization*/
    private void jbInit() throws Exception {
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        this.setSize(new Dimension(484, 300));
        this.setTitle("External application integrator");
        jMainPanel.setLayout(borderLayout2);
        jLeftMargin.setPreferredSize(new Dimension(10, 0));
        // The tall preferred height lets the fields panel grow inside spFields1, whose vertical
        // scroll bar is always shown.
        jRequestFields.setPreferredSize(new Dimension(100, 4000));
        jRequestFields.setLayout(verticalFlowLayout3);
        pnRequestFields.setLayout(borderLayout3);
        spFields1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        pnRequestFields.setPreferredSize(new Dimension(480, 480));
        pnCommand.setLayout(verticalFlowLayout4);
        jLabel4.setText("Command line to execute:");
        jCommand.setText(">");
        // The field starts with "cmd /c dir" as an example command, so Execute works without any
        // typing.
        jCommand.setFileName("cmd /c dir");
        bTryCommand.setText("Execute");
        bTryCommand.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        bTryCommand_actionPerformed(e);
                    }
                });
        jNote.setBackground(SystemColor.menu);
        jNote.setFont(new java.awt.Font("SansSerif", 0, 12));
        jNote.setBorder(BorderFactory.createLoweredBevelBorder());
        jNote.setText(">");
        jNote.setLineWrap(true);
        jNote.setWrapStyleWord(true);
        contentPane.setPreferredSize(new Dimension(640, 480));
        pnHelp.setBackground(SystemColor.menu);
        pnHelp.setFont(new java.awt.Font("SansSerif", 0, 11));
        pnHelp.setText("When calling external application, give to request fields names, corresponding the values of parameters (for example, '-T',' /spec', etc). \n\nIf the value must be stored to the file and the file name passed as value, use prefix file:, for example 'file:-input' .Use prefix fastaf: to add empty fasta header (needed by BLAST for xml output). If you use SSH, the files will be uploaded vis sftp.");
        pnHelp.setLineWrap(true);
        pnHelp.setWrapStyleWord(true);
        bRemoveField.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        bRemoveField_actionPerformed(e);
                    }
                });
        bRemoveField.setText("Remove");
        bRemoveField.setMargin(new Insets(2, 2, 2, 2));
        bAddField.setMargin(new Insets(2, 2, 2, 2));
        bAddField.setText("Simple");
        bAddField.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        bAddField_actionPerformed(e);
                    }
                });
        cbCache.setSelected(true);
        cbCache.setText("Cache results");
        cbCache.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cbCache_actionPerformed(e);
                    }
                });
        cbNoFast.setSelected(true);
        cbNoFast.setText("Separate thread");
        pnSSHConnect.setLayout(gridBagLayout1);
        lbServer.setEnabled(false);
        lbServer.setText("Server (host)");
        cbSSH.setText("Execute the command line on remote server via SSH");
        cbSSH.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cbSSH_actionPerformed(e);
                    }
                });
        sshServer.setEnabled(false);
        pnSSHConnect.setEnabled(false);
        bFile.setText("Throgh file");
        bFile.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        bFile_actionPerformed(e);
                    }
                });
        bFasta.setText("Through file, FASTA");
        bFasta.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        bFasta_actionPerformed(e);
                    }
                });
        pnParaButtons.setLayout(gridBagLayout2);
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 12));
        jLabel2.setText("Add p:arameter");
        bSSHExecute.setEnabled(false);
        bSSHExecute.setText("Execute");
        bSSHExecute.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        bSSHExecute_actionPerformed(e);
                    }
                });
        jLabel1.setText("Username and password will be prompted at each program start.");
        jStatus.setBorder(BorderFactory.createLoweredBevelBorder());
        jStatus.setText("Not connected");
        bCancel.setEnabled(false);
        bCancel.setText("Cancel");
        bCancel.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        bCancel_actionPerformed(e);
                    }
                });
        pnRequestFields.add(spFields1, BorderLayout.CENTER);
        pnRequestFields.add(pnParaButtons, BorderLayout.SOUTH);
        spFields1.getViewport().add(jRequestFields, null);
        // Row 0 of the button strip holds the label and the Simple, file, FASTA and Remove
        // buttons, and row 1 holds the two checkboxes.
        pnParaButtons.add(bAddField, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5), 0, 0));
        pnParaButtons.add(bFile, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5), 0, 0));
        // Weight 1.0 with EAST anchoring pushes Remove to the right edge while the other buttons
        // keep their natural size.
        pnParaButtons.add(bRemoveField, new GridBagConstraints(4, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 21, 0));
        pnParaButtons.add(bFasta, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        pnParaButtons.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 4, 0, 0), 0, 0));
        pnParaButtons.add(cbNoFast, new GridBagConstraints(3, 1, 2, 1, 0.0,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        pnParaButtons.add(cbCache, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 2));
        contentPane.add(jTabs, BorderLayout.CENTER);
        contentPane.add(jMainPanel, BorderLayout.NORTH);
        contentPane.add(jLeftMargin, BorderLayout.WEST);
        pnCommand.add(jLabel4, null);
        pnCommand.add(jCommand, null);

        pnCommand.add(jPanel2, null);
        jPanel2.add(bTryCommand, null);
        pnCommand.add(jNote, null);
        pnSSHConnect.add(cbSSH, new GridBagConstraints(0, 0, 3, 1, 0.0,
                0.0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        pnSSHConnect.add(lbServer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 4, 0, 0), 0, 0));
        pnSSHConnect.add(sshServer, new GridBagConstraints(1, 1, 2, 1, 1.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        pnSSHConnect.add(bSSHExecute, new GridBagConstraints(2, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        tbSSH.add(pnSSHConnect, "Connect");
        tbSSH.add(sshProlog, "Prolog");
        tbSSH.add(sshEpilog, "Epilog");
        // Tab order matters: cbSSH_actionPerformed refers to the SSH sub-tabs by index, and those
        // indices follow the add order Connect=0, Prolog=1, Epilog=2.
        jTabs.add(pnCommand, "Command line");
        jTabs.add(pnRequestFields, "Parameters");
        jTabs.add(pnHelp, "Help");
        jTabs.add(tbSSH, "SSH");
        pnSSHConnect.add(jLabel1,
                new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 4, 0, 0), 0, 0));
        pnSSHConnect.add(jStatus,
                new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 4, 0, 0), 0, 0));
        pnSSHConnect.add(bCancel,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.EAST,
                        GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
    }


    JPanel jRequestFields = new JPanel();
    JPanel pnRequestFields = new JPanel();
    vertFlowLayout verticalFlowLayout3 = new vertFlowLayout();
    JScrollPane spFields1 = new JScrollPane();
    JPanel pnCommand = new JPanel();
    vertFlowLayout verticalFlowLayout4 = new vertFlowLayout();
    JLabel jLabel4 = new JLabel();
    JFile jCommand = new JFile();
    JPanel jPanel2 = new JPanel();
    JButton bTryCommand = new JButton();

    /**
     * Appends one editable, included parameter field whose id is the prefix, an underscore and the
     * current field count. For example, bFile with two fields already present gives "file:op_2",
     * and Simple on an empty panel gives "_0".
     */
    public void addField(String prefix) {
        JPanel fields = jRequestFields;
        feInput f = new feInput();
        String name = prefix + "_" + fields.getComponentCount();
        f.setLabel("option:");
        f.setId(name);
        f.setNameEditable(true);
        f.setParameter(true);
        f.setIncluded(true);
        fields.add(f);
        fields.revalidate();
        fields.repaint();
    }

    /**
     * Only the last field is removed, so the count-based ids given by addField are not reused
     * while earlier fields remain. With fields _0, _1 and _2, removing one and adding one gives _2
     * again.
     */
    void removeField() {
        JPanel fields = this.jRequestFields;
        if (fields != null && fields.getComponentCount() > 0) {
            fields.remove(fields.getComponentCount() - 1);
            fields.revalidate();
            fields.repaint();
        }
    }

    void bAddField_actionPerformed(ActionEvent e) {
        addField("");
    }

    void bRemoveField_actionPerformed(ActionEvent e) {
        removeField();
    }

    /**
     Should never be needed
     */
    public void addSample(CharSequence text, String base) {
        // Throwing an Error rather than an Exception lets it pass through the catch (Exception)
        // blocks around callers.
        throw new Error("Should never happen.");
    }

    /**
     * Runs the request through a fresh Agent on each call. Runtime failures are rethrown as
     * checked Exceptions that keep the original as cause, so the worker thread in Command can show
     * the root message.
     */
    public ServerResponse getServerResponse(AMap args) throws Exception {
        Agent agent = new Agent();
        agent.setWaitingTimeSeries(new int[]{});
        try {
            return agent.readContent(args);
        } catch (RuntimeException exc) {
            exc.printStackTrace();
            if (exc != null) {
                throw new Exception(exc.getMessage(), exc);
            }
            throw new Exception("Null pointer", exc);
        }
    }


    String command = null;
    JTextArea jNote = new JTextArea();
    JTextArea pnHelp = new JTextArea();
    JPanel pnParaButtons = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JButton bRemoveField = new JButton();
    JButton bAddField = new JButton();
    JCheckBox cbCache = new JCheckBox();
    JCheckBox cbNoFast = new JCheckBox();
    JTabbedPane tbSSH = new JTabbedPane();
    JPanel pnSSHConnect = new JPanel();
    JLabel lbServer = new JLabel();
    JTextField sshServer = new JTextField();
    JCheckBox cbSSH = new JCheckBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    Console sshProlog = new Console();
    Console sshEpilog = new Console();
    JButton bFile = new JButton();
    JButton bFasta = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel2 = new JLabel();

    void bTryCommand_actionPerformed(ActionEvent e) {

        Command();
    }

    /**
     * Values for CommandDone: NOT_CONNECTED before any run or after an empty command, CONNECTED
     * while a run is pending, DONE when the worker ends, and ABORTED after Cancel.
     */
    static int NOT_CONNECTED = 0, CONNECTED = 1, ABORTED = 2, DONE = 3;
    /**
     * Written by the event thread and the worker and read by the counter thread, so it is volatile
     * to make each change visible across threads.
     */
    volatile int CommandDone = NOT_CONNECTED;
    JButton bSSHExecute = new JButton();
    JLabel jLabel1 = new JLabel();
    JLabel jStatus = new JLabel();
    JButton bCancel = new JButton();

    /**
     * Starts a run. The worker thread does the work and sets DONE when it ends, and the counter
     * thread only reports elapsed time until the flag leaves CONNECTED.
     */
    public void Command() {
        bCancel.setEnabled(true);
        // Set before either thread starts, so neither a DONE or ABORTED value left by an earlier
        // run nor NOT_CONNECTED can stop the new wait counter at once.
        CommandDone = CONNECTED;

        final frmCommandLineWrapper frame = this;
        // Arguments are taken from the form before the empty check, so they include the
        // exe:command control only when getForm found a non-blank command.
        final AMap args = this.getForm().getArgs();
        this.command = jCommand.getFileName().trim();

        // A blank command resets the flag and starts no thread, so no counter is left running.
        if (command.length() == 0) {
            JOptionPane.showMessageDialog(frame, "You must enter a command line.");
            CommandDone = NOT_CONNECTED;
            return;
        } else {
            new Thread() {
                public void run() {
                    Exception exc = null;
                    try {
                        // The field is overwritten with the full exe string built from the
                        // arguments, and jNote shows that string rather than the raw text the user
                        // typed.
                        command = args.getExeString(null);
                        jNote.setText(command);
                        String response = getServerResponse(args).data;

                        // The early return is inside the try, so the finally block still sets DONE
                        // and the counter thread stops.
                        if (response == null) {
                            JOptionPane.showMessageDialog(frame, "No server response", "Cannot execute", JOptionPane.ERROR_MESSAGE);
                            jStatus.setText("No response");
                            return;
                        }
                        jStatus.setText("Response received: " + response.length() + " chars");
                        // Short responses are also echoed to standard output, and longer ones go
                        // only to proceed.
                        if (response.length() < 500) System.out.println(response);

                        frmSelectRobot.proceed(new ServerResponse(null, response), "", frame);
                    } catch (Exception ex) {
                        exc = ex;
                    } finally {
                        // Setting DONE on every exit path, success or failure, ends the counter
                        // loop.
                        CommandDone = DONE;
                    }
                    // On failure, the status label shows the top-level message, and the dialog
                    // shows the message of the innermost cause. For example, Exception("x") caused
                    // by RuntimeException("disk full") puts "x" in the status and "disk full" in
                    // the dialog.
                    if (exc == null) return;
                    try {
                        Throwable t = exc;
                        t.printStackTrace();
                        if (t != null) {
                            jStatus.setText(t.getMessage());
                            while (t.getCause() != null) t = t.getCause();
                            JOptionPane.showMessageDialog(frame, t.getMessage(), "Cannot execute", JOptionPane.ERROR_MESSAGE);
                        }
                    } finally {
                        // Sets DONE again so the flag is final even if reporting the error throws.
                        CommandDone = DONE;
                    }

                }

            }.start();
            // Counts whole seconds: after three sleeps the label reads "Waiting for 3 sec.". The
            // check after each sleep keeps it from overwriting "Aborted." or the worker's final
            // status once the flag has changed.
            new Thread() {
                public void run() {
                    int t = 0;
                    while (CommandDone == CONNECTED) {
                        try {
                            Thread.sleep(1000);
                            t++;
                        } catch (InterruptedException exc) {
                        }
                        if (CommandDone == CONNECTED) jStatus.setText("Waiting for " + (t) + " sec.");
                    }
                }
            }.start();
        }
    } // Command


    /**Get a form from the GUI. To be implemented by the formProvider*/
    public Form getForm() {
        // Starts from the provider's form and appends controls in a fixed order: the command, then
        // each parameter field in panel order, then the SSH entries.
        Form f = this.getFormProvider().getForm();

        // A blank command adds no exe:command control, and Command then refuses to run.
        String command = jCommand.getFileName().trim();
        if (command.length() > 0) {
            Control k = new Control();
            k.comment = "Command line";
            k.dataType = "CharSequence";
            k.isMandatory = false;
            k.isIncluded = true;
            k.isParameter = true;
            k.name = "exe:command";
            k.value = command;
            k.def = command;
            k.type = "textarea";
            f.Add(k);
        }
        for (int i = 0; i < this.jRequestFields.getComponentCount(); i++) {
            // The cast relies on every child of jRequestFields being an feInput, which is what
            // addField adds.
            feInput fe = (feInput) this.jRequestFields.getComponent(i);
            Control k = new Control();
            k.type = "input";
            k.updateValue(fe);
            f.Add(k);
        }
        // SSH entries are added only while the checkbox is ticked, and the host and console texts
        // are trimmed. An unticked box sends no ssh:host at all.
        if (cbSSH.isSelected()) {
            f.Add("connect", "ssh:host", sshServer.getText().trim());
            f.Add("connect", "ssh:prolog", trimmedText(sshProlog));
            f.Add("connect", "ssh:epilog", trimmedText(sshEpilog));
        }
        return f;
    }

    /**
     * Toggles the host field, its label, the SSH Execute button and the Prolog and Epilog tabs
     * together. The indices 1 and 2 depend on the add order in jbInit.
     */
    void cbSSH_actionPerformed(ActionEvent e) {
        boolean b = cbSSH.isSelected();
        sshServer.setEnabled(b);
        lbServer.setEnabled(b);
        bSSHExecute.setEnabled(b);
        tbSSH.setEnabledAt(1, b);
        tbSSH.setEnabledAt(2, b);
    }

    /**
     * Uses the file: prefix that the Help tab describes for values passed through a file.
     */
    void bFile_actionPerformed(ActionEvent e) {
        addField("file:op");
    }

    void cbCache_actionPerformed(ActionEvent e) {
    }

    /**
     * Uses the fastaf: prefix that the Help tab describes for file values given an empty FASTA
     * header.
     */
    void bFasta_actionPerformed(ActionEvent e) {
        addField("fastaf:op");
    }

    private String trimmedText(Console console) {
        return console.getText().trim();
    }

    /**
     * Takes the same path as the local Execute button. Whether SSH is used depends only on the
     * ssh: entries that getForm adds while cbSSH is ticked.
     */
    void bSSHExecute_actionPerformed(ActionEvent e) {
        bTryCommand_actionPerformed(e);
    }

    /**
     * Changes only the flag and the label, which stops the counter thread. The worker thread is
     * not interrupted, and when it ends it sets DONE and may update the status.
     */
    void bCancel_actionPerformed(ActionEvent e) {
        CommandDone = ABORTED;
        jStatus.setText("Aborted.");
    }

}
