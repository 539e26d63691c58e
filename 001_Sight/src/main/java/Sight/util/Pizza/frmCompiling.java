package Sight.util.Pizza;

import Sight.io.GUI.Layouts.vertFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Show the GUI progress bar.
 */
public class
        frmCompiling extends JFrame {
    /**
     * A constructor.
     */
    private frmCompiling() {
        // Layout failures are printed and the frame is still shown, possibly incomplete.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create and show the GUI progress bar.
     */
    public static frmCompiling Show() {
        frmCompiling frm = new frmCompiling();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = new Dimension(500, 400);
        frm.setSize(frameSize);
        frm.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frm.show();
        return frm;
    }

    /**
     * Set the name of the java file, being compiled now.
     *
     * @param file - the name of the java file, being compiled
     */
    public void setFileFor(String file) {
        jFileFor.setText(file);
    }

    /**
     * Update the current progress bar.
     *
     * @param pr - the current progress for the compilation, shown modulo 100.
     * @throws Exception When the window is closed,
     *        causing the compilation to be abandoned.
     */
    public void setProgress(int pr) throws Exception {
        // The bar wraps every 100 calls, since compile length is unknown.
        jProgress.setValue(pr % 100);
        // Painting synchronously keeps the bar moving while the caller's thread is busy polling.
        paint(getGraphics());
        // The only way to abandon a compile; set by closing the window or Cancel_actionPerformed.
        if (Stop) throw new Exception("Stop by user");
    }

    private void jbInit() throws Exception {
        this.setTitle("Compiling");
        this.getContentPane().setLayout(lay);
        jProgress.setValue(5);
        pnHeader.setLayout(verticalFlowLayout1);
        jMessage.setText("");
        jScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jFileFor.setText("java/Sight.util.Pizza source");
        bClose.setText("Close");
        bClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bClose_actionPerformed(e);
            }
        });
        jPanel1.setLayout(borderLayout2);
        this.getContentPane().add(pnHeader, BorderLayout.NORTH);
        pnHeader.add(jPanel1, null);
        jPanel1.add(jFileFor, BorderLayout.CENTER);
        jPanel1.add(bClose, BorderLayout.EAST);
        pnHeader.add(jProgress, null);
        jScroll.getViewport().add(jMessage, null);
        this.getContentPane().add(jScroll, BorderLayout.CENTER);
        // The Close button appears only once output arrives, see append.
        bClose.setVisible(false);
    }

    /**
     * Is anything appended to the compiler&apos;s output.
     *
     * @see #append
     * @see javax.swing.JComponent#setVisible
     */
    public boolean outputDone = false;

    /**
     * Append a given text to the compiler&apos;s output.
     *
     * @param s The test to add to the compiler&apos;s messages..
     * @see #outputDone
     */
    public void append(String s) {
        if (!outputDone) {
            // The first output reveals Close, so finished will not dispose a window holding
            // messages.
            bClose.setVisible(true);
        }
        jMessage.append(s);
        outputDone = true;
    }

    boolean Stop = false;
    BorderLayout lay = new BorderLayout();
    JPanel pnHeader = new JPanel();
    JProgressBar jProgress = new JProgressBar();
    vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
    JScrollPane jScroll = new JScrollPane();
    JTextArea jMessage = new JTextArea();

    void Cancel_actionPerformed(ActionEvent e) {
        Stop = true;
    }

    /**
     * Process window event generated when the window will close.
     *
     * @param e - the window event
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            Stop = true;
            dispose();
        }
    }

    boolean listening = false;
    /**
     * Captured at construction; stopListening restores these even if another redirect was made
     * later.
     */
    PrintStream prevErr = System.err;
    PrintStream prevOut = System.out;

    /**
     * Redirect the java output and error stream to this channel.
     * After that you may call append() to print any text.
     * The result will come together with the compiler output.
     *
     * @see #stopListening
     */
    public void startListening() {
        // Repeated calls would wrap the redirect again, so later calls are ignored.
        if (listening) return;
        System.setErr(new redirectedStream(this));
        System.setOut(new redirectedStream(this));
        listening = true;
    }

    /**
     * Adds a line of text to the printed messages.
     *
     * @param txt The text to add.
     */
    public void message(String txt) {
        jMessage.append(txt + "\n");
        JScrollBar bar = jScroll.getVerticalScrollBar();
        bar.setValue(bar.getMaximum());
    }

    /**
     * Avoid redirecting the java output and error stream to this channel.
     *
     * @see #startListening
     */
    public void stopListening() {
        System.setErr(prevErr);
        System.setOut(prevOut);
        listening = false;
    }

    /**
     * Dispose the window form.
     *
     * @see #stopListening
     */
    public void dispose() {
        stopListening();
        super.dispose();
    }

    /**
     * Dispose the window form if there is
     * no text added to the window.
     */
    public void finished() {
        if (!outputDone) {
            dispose();
        }
    }

    void bClose_actionPerformed(ActionEvent e) {
        dispose();
    }

    JPanel jPanel1 = new JPanel();
    JLabel jFileFor = new JLabel();
    JButton bClose = new JButton();
    BorderLayout borderLayout2 = new BorderLayout();
}
