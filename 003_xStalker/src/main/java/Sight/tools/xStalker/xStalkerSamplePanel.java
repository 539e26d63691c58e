/*
 * A Swing panel that shows one HTML sample in three tabs: a rendered view where the user marks
 * regions, a raw HTML editor that carries marks, and a table of found items. setSample loads the
 * page into both views. updateSample replaces the generated marks in the editor with the sample's
 * expected regions, then runs the signatures and marks each hit in green. getSample works the
 * other way: it merges the marks from both views into a new Sample and splits them by label. The
 * sample, the stop mark and the last used marking button are the state shared between these calls.
 */
package Sight.tools.xStalker;

import Sight.tools.xCreator.Sample;
import Sight.tools.xCreator.Signatures.Location;
import Sight.tools.xCreator.Signatures.TextFragmentListener;
import Sight.tools.xCreator.htmlFrame.Text;
import Sight.tools.xCreator.htmlFrame.cannotMark;
import Sight.tools.xCreator.htmlFrame.stalkerFrame;
import Sight.tools.xCreator.swing.ItemTable;
import Sight.tools.xCreator.swing.generalSamplePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import jxEdit.Markers.HTMLTokenMarker;

import tallaNix.Insert;
import tallaNix.msEditorPanel;
import tallaNix.msHighLightSet;
import tallaNix.msTextAreaPainter;
import tallaNix.sStringFilter;
import tallaNix.sightRegionMark;

class xStalkerSamplePanel extends generalSamplePanel {
  /**
   * Comma-separated mark labels that the HTML editor offers, handed to it at the end of jbInit.
   */
  public static String hmAutomatic = "Field 1,Field 2,Field 3,Field 4,Field 5,Field 6,Field 7,Stop,Far start,Start from,End after,Required text,No result,Error,Field 8,Field 9";
  BorderLayout borderLayout15 = new BorderLayout();
  JTabbedPane jS1 = new JTabbedPane();
  private Sample sample;
  msEditorPanel msHtml = new msEditorPanel();
  HTMLTokenMarker hTMLTokenMarker1 = new HTMLTokenMarker();
  BorderLayout borderLayout10 = new BorderLayout();
  GridLayout gridLayout1 = new GridLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ItemTable tbFound = new ItemTable();

  /**
   * If jbInit throws, the trace is printed and the panel is left partly built.
   */
  public xStalkerSamplePanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    jContent.setContentType("text/html");
    jContent.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        jContent_mousePressed(e);
      }
    });
    this.setLayout(borderLayout2);
    cbForTesting.setActionCommand("Use the entire page for testing only");
    cbForTesting.setMargin(new Insets(1, 1, 1, 1));
    cbForTesting.setText("Use the entire page for testing only");
    cbForTesting.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDebug_actionPerformed(e);
      }
    });
    pnXControls.setLayout(gridBagLayout2);
    pnXControls.add(bStop, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 12, 3, 0), 0, 0));
    pnXControls.add(cbForTesting, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 0), 0, 0));
    pnContent.setLayout(borderLayout1);
    pnContent.add(pnXControls, BorderLayout.SOUTH);
    pnContent.add(spMain, BorderLayout.CENTER);
    pnContent.add(pnMarks,  BorderLayout.NORTH);
    spMain.getViewport().add(jContent, null);
    jS1.add(pnContent,  "View");
    jS1.add(msHtml,  "html");
    jS1.add(tbFound, "Found items");
    bStop.setMargin(new Insets(1, 1, 1, 1));
    bStop.setText("Use for testing below the current point");
    bStop.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bStop_actionPerformed(e);
      }
    });
    // Lets the mark panel reach back to this panel.
    pnMarks.parent = this;
    this.add(jS1, BorderLayout.CENTER);
    gridLayout1.setHgap(2);
    gridLayout1.setVgap(2);
    flowLayout1.setHgap(2);
    flowLayout1.setVgap(2);
    msHtml.specifyPossibleMarks(hmAutomatic);
  }

  /**
   * Editor marks are cleared before the new text goes in. Exceptions from the rendered view are
   * only printed, so the editor may already hold the new page when the view does not.
   */
  public void setSample(Sample s) {
    msHtml.jE.unMarkAll();
    msHtml.jE.setText(s.html);
    // The base is set before the text so the page is loaded against it.
    try {jContent.setDefaultBase(s.base);
       jContent.setText(s.html);
    }
    catch (Exception exc) {exc.printStackTrace();}
  }

  /**
   * Stores the sample, then rebuilds the generated marks in the editor and fills the found-items
   * table from the signatures' result.
   */
  public void updateSample(Sample s, stalkerSignatures sig) {
    this.sample = s;
    msEditorPanel m = msHtml;
    // A mark matches when its label ends with t, or when t is null. A null mark never matches.
    // With "+", this clears the "+"-suffixed labels that the lines below write, and leaves the
    // other labels in place.
    m.jE.unMarkMatching(new sStringFilter("+") {
      public boolean ok(sightRegionMark x) {
        if (x == null)
          return false;
        if (t == null)
          return true;
        if (x.label.endsWith(t))
          return true;
        return false;
      }
    });

    // Each expected region is re-marked under its label plus "+" without overriding existing
    // marks. For example, the "from" region gets "»+".
    m.findSelect(s.e_far, "\u00BB\u00BB+", Insert.NO_OVERRIDE);
    m.findSelect(s.e_from, "\u00BB+", Insert.NO_OVERRIDE);
    m.findSelect(s.e_to, "\u00AB+", Insert.NO_OVERRIDE);
    m.findSelect(s.e_zero, "00+", Insert.NO_OVERRIDE);
    m.findSelect(s.e_anchors, "A+", Insert.NO_OVERRIDE);
    // Marks matched by the "(" and ")" filters are dropped as well.
    m.jE.unMarkMatching(new sStringFilter("("));
    m.jE.unMarkMatching(new sStringFilter(")"));

    try {
      s.f_ids = sig.getIds(s.html, new TextFragmentListener() {
        // The location is relative to offset, so the two are added. Item index 0 is labelled "1+",
        // index 1 "2+", and so on.
        public void item(int i, Location l, int offset) {
          sightRegionMark x = new sightRegionMark(offset+l.getItemStart(),
                                                  offset+l.getItemEnd(),
                                         (i+1)+"+", Color.green.darker());
          m.jE.mark(x, Insert.NO_OVERRIDE);
        }
      });
    }
    catch(Exception exc) {
      exc.printStackTrace();
    }
    tbFound.setTable(turn(s.f_ids));
    // Brings the found-items tab to the front so the result is visible.
    jS1.setSelectedComponent(tbFound);
  }

  /**
   * Builds a fresh Sample on every call and also replaces the field. Selections from the rendered
   * view come first, then the regions highlighted in the editor.
   */
  public Sample getSample() throws Exception {
    sample = new Sample();
    sample.html = jContent.html;
    //Получаем сообщения о требуемых участках текста.
    msHighLightSet selectionsV = new msHighLightSet();
    Iterator iter = jContent.selections.iterator();
    while (iter.hasNext()) {
      Text t = (Text)iter.next();
      sightRegionMark sM = new sightRegionMark();
      sM.from = t.from;
      sM.to = t.to;
      sM.label = t.how;
      selectionsV.add(sM);
    }

    // Found ids and anchors are reset, because this sample carries only what the user marked.
    sample.f_ids = null;
    sample.f_anchors = null;

    //Получаем участки, выделенные вручную в редакторе HTML.
    msHighLightSet inH = ((msTextAreaPainter)msHtml.jE.getPainter()).
                    getHighLightedRegions();

    for ( int i = 0 ; i < inH.length() ; i++ ) {
      selectionsV.add (inH.at (i));
    }

    sample.selections = selectionsV;
    // The plural lookups collect every region whose label passes the filter. The singular ones for
    // from, to and far return one region each.
    sample.e_anchors = selectionsV.getMarkedRegions(sample.html,
                                                          new sStringFilter("A"));
    sample.e_errors = selectionsV.getMarkedRegions(sample.html,
                                                         new sStringFilter("E"));
    sample.e_zero = selectionsV.getMarkedRegions(sample.html,
                                                       new sStringFilter("00"));
    sample.e_required = selectionsV.getMarkedRegions(sample.html,
        new sStringFilter("\u00A7"));
    sample.e_from = selectionsV.getMarkedRegion(sample.html,
                                                      new sStringFilter("\u00BB"));
    sample.e_to = selectionsV.getMarkedRegion(sample.html,
                                                    new sStringFilter("\u00AB"));
    sample.e_far = selectionsV.getMarkedRegion(sample.html,
                                                     new sStringFilter("\u00BB\u00BB"));
    return sample;
  }

  /**
   * After marking, the caret is collapsed to the selection end so the next mark starts fresh. A
   * cannotMark failure is ignored silently.
   */
  public void mark(String what, Color fg, Color bg) {
    try { jContent.mark(what, fg, bg);
          jContent.requestFocus();
          jContent.setSelectionStart(jContent.getSelectionEnd());
    } catch (cannotMark e1) {}
  }

  public void mark(AbstractButton src, String what) {
    mark(what,src.getForeground(),src.getBackground());
    // Remembered so that a middle click in the view can repeat this button.
    lastMarked = src;
  }

  public void clearAll() {
    jContent.clearAll();
    msHtml.jE.unMarkAll();
  }

  public void undo() {
    jContent.undo();
    jContent.requestFocus();
  }

  /**
   * Wired to the testing checkbox. It rebuilds the sample only for its side effect on the field
   * and discards the return value.
   */
  void bDebug_actionPerformed(ActionEvent e) {
    try {
      System.out.println("Debug section entered.");
      getSample();
    } catch (Exception exc) {exc.printStackTrace();}
  }

  Text stopMark = null;

  JPanel pnContent = new JPanel();
  JScrollPane spMain = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton bStop = new JButton();
  markPanel pnMarks = new markPanel();
  stalkerFrame jContent = new stalkerFrame(true, true);
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Places a single red "««" stop mark at the selection start. The new mark is made before the old
   * one is removed, and the caret is then moved to the new mark.
   */
  void bStop_actionPerformed(ActionEvent e) {
    try {
      Text toRemove = stopMark;
      // The selection is widened to three characters from its start before marking.
      jContent.setSelectionEnd(jContent.getSelectionStart()+3);
      stopMark = jContent.mark("\u00AB\u00AB", Color.RED, Color.RED);
      if ( toRemove != null )
        jContent.removeMark(toRemove);
      if ( stopMark != null ) {
        jContent.setSelectionStart(stopMark.asp);
        jContent.setSelectionEnd(stopMark.asp);
      }
    } catch (cannotMark e1) {}
    // The testing checkbox is cleared even when marking fails.
    cbForTesting.setSelected(false);
  }

  AbstractButton lastMarked = null;
  JPanel pnXControls = new JPanel();
  JCheckBox cbForTesting = new JCheckBox();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  void jContent_mousePressed(MouseEvent e) {
    // A middle-button press replays the last marking button through doClick, then collapses the
    // selection so that a repeat does not cover the same text.
    if ( (e.getModifiers() & InputEvent.BUTTON2_MASK) != 0 ) {
      System.out.println("This event, "+lastMarked);
      if ( lastMarked != null ) {
        lastMarked.doClick();
        jContent.setSelectionStart(jContent.getSelectionEnd());
      }
    }
  }
  void cbForTesting_actionPerformed(ActionEvent e) {
  }
}
