package Sight.tools.xSignature;

import Sight.Structures.Strings;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.Sample;
import Sight.tools.xCreator.frmResponseAnalysisFrame;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.tools.xCreator.swing.pnField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Window of the signature generator: mark the fields in the samples, find the left and right
 * signature of each field and generate a robot that cuts the fields out with them.
 */
public class frmSignatures extends frmResponseAnalysisFrame {
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  JTabbedPane jSamples = new JTabbedPane();
  JScrollPane spFields = new JScrollPane();
  JPanel jFields = new JPanel();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JScrollPane spSignatures = new JScrollPane();
  JTextArea jSignatures = new JTextArea();
  JMenuBar menu = new JMenuBar();
  JMenu mnGenerate = new JMenu();
  JMenuItem mnFindSignatures = new JMenuItem();
  JMenuItem mnGenerateJava = new JMenuItem();
  multiSignatures sig = null;

  /**
   * A failure in jbInit is only printed; the window is still made, perhaps without all of its
   * parts.
   */
  public frmSignatures() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setJMenuBar(menu);
    this.setSize(new Dimension(690, 470));
    // The window is packed when it is opened as a generator.
    contentPane.setPreferredSize(new Dimension(690, 470));
    this.setTitle("Signatures");
    jFields.setLayout(verticalFlowLayout1);
    jSignatures.setEditable(false);
    jSignatures.setFont(new Font("Monospaced", 0, 12));
    jSignatures.setText("Mark fields in the samples and choose \"Find signatures now\" from the menu.");
    mnGenerate.setText("Generate");
    mnFindSignatures.setText("Find signatures now");
    mnFindSignatures.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnFindSignatures_actionPerformed(e);
      }
    });
    // Enabled once signatures have been found.
    mnGenerateJava.setEnabled(false);
    mnGenerateJava.setText("Create robot using found signatures");
    mnGenerateJava.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnGenerateJava_actionPerformed(e);
      }
    });
    contentPane.add(jTabs, BorderLayout.CENTER);
    jTabs.add(jSamples, "Samples");
    jTabs.add(spFields, "Fields");
    jTabs.add(spSignatures, "Signatures");
    spFields.getViewport().add(jFields, null);
    spSignatures.getViewport().add(jSignatures, null);
    menu.add(mnGenerate);
    mnGenerate.add(mnFindSignatures);
    mnGenerate.add(mnGenerateJava);
  }

  /**
   * Adds the text as a new sample.
   */
  public void addSample(CharSequence text, String base) {
    Sample sample = new Sample();
    sample.html = text.toString();
    sample.base = base;
    xSignatureSamplePanel p = new xSignatureSamplePanel();
    p.setSample(sample);
    // Tabs are numbered from 1: the first sample becomes "Sample 1".
    jSamples.addTab("Sample " + (jSamples.getTabCount() + 1), p);
  }

  /**
   * Finds the signatures from the marks of all samples, shows the items they find in every
   * sample and makes one field per signature, with the items found as its sample values.
   */
  void mnFindSignatures_actionPerformed(ActionEvent e) {
    try {
      signatureFinder finder = new signatureFinder();
      // Every sample is minded before getSignatures, so the signatures fit all marked samples
      // together.
      for (int i = 0; i < jSamples.getTabCount(); i++)
        finder.mind(((xSignatureSamplePanel)jSamples.getComponentAt(i)).getSample());
      // The cast holds because signatureFinder sets multiSignatures as its signatures class.
      sig = (multiSignatures)finder.getSignatures();
      // One list of found values per signature, that is per field.
      Strings[] values = new Strings[sig.signatures.length];
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < values.length; i++) {
        values[i] = new Strings();
        b.append("Field " + (i + 1) + ": " + sig.signatures[i].toJava() + "\n");
      }
      jSignatures.setText(b.toString());
      // The signatures must exist first: updateSample finds the items in every sample with them.
      for (int i = 0; i < jSamples.getTabCount(); i++) {
        xSignatureSamplePanel p = (xSignatureSamplePanel)jSamples.getComponentAt(i);
        Sample sample = p.getSample();
        p.updateSample(sample, sig);
        // f_ids is [field][item] and is read for each signature index, so it must have a row for
        // every field; a null f_ids adds nothing.
        for (int j = 0; sample.f_ids != null && j < values.length; j++)
          for (int k = 0; k < sample.f_ids[j].length; k++) values[j].add(sample.f_ids[j][k]);
      }
      // Repeating the search replaces the fields instead of adding to them.
      jFields.removeAll();
      for (int i = 0; i < values.length; i++) {
        Field f = new Field();
        // recNum counts from 0, the name from 1: signature 0 becomes "Field1".
        f.recNum = i;
        f.name = "Field" + (i + 1);
        f.sampleValues = values[i].toStringArray();
        pnField p = new pnField();
        p.setField(f);
        jFields.add(p);
      }
      jFields.revalidate();
      // Reached only when the whole search succeeded; on an exception the menu keeps its former
      // state.
      mnGenerateJava.setEnabled(true);
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  void mnGenerateJava_actionPerformed(ActionEvent e) {
    // Uses the signatures of the last successful search; the menu item stays disabled until one
    // has run.
    String java = new rMaker(sig, jFields).create_robot(this);
    multiEdit.launch_form(getForm(), java);
  }
}
