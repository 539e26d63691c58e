/*
 * A Swing panel for editing one HTML sample, where the user marks regions in an editor tab and
 * compares expected against found items in two table tabs. setSample loads the HTML, and getSample
 * reads the text and the user's marks back into a fresh Sample. updateSample redraws the marks
 * found by the engine and the signature boundaries, then calls signatures.getIds and fills both
 * tables. The toggle button switches the editor's available mark labels between the manual and
 * automatic lists.
 */
package Sight.tools.xSignature;

import Sight.tools.xCreator.Sample;
import Sight.tools.xCreator.swing.ItemTable;
import Sight.tools.xCreator.swing.generalSamplePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import jxEdit.Markers.HTMLTokenMarker;

import tallaNix.Insert;
import tallaNix.msEditorPanel;
import tallaNix.msTextAreaPainter;
import tallaNix.sStringFilter;

class xSignatureSamplePanel extends generalSamplePanel {
    /**
     * Comma-separated labels offered for marking in automatic mode, with one label per field.
     */
    public static String hmAutomatic = "Field 1,Field 2,Field 3,Variable region,Far start,Start from,End after,Required text,No result,Error,Field 4,Field 5,Field 6,Field 7";
    /**
     * The manual list splits each field into a left and a right label, so both edges of a
     * signature can be marked separately.
     */
    public static String hmManual = "Field 1 left,Field 1 right,Field 2 left,Field 2 right,Field 3 left,Field 3 right,Variable region,Far start,Start from,End after,Required text,No result,Error,Field 4 left,Field 4 right,Field 5 left,Field 5 right,Field 6 left,Field 6 right";
    JTabbedPane jS1 = new JTabbedPane();
    BorderLayout borderLayout1 = new BorderLayout();
    private Sample sample;
    msEditorPanel msHtml = new msEditorPanel();
    HTMLTokenMarker hTMLTokenMarker1 = new HTMLTokenMarker();
    ItemTable tbEntered = new ItemTable();
    ItemTable tbFound = new ItemTable();
    BorderLayout borderLayout10 = new BorderLayout();
    GridLayout gridLayout1 = new GridLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JToggleButton cbManual = new JToggleButton();

    /**
     *  Construction...
     */
    public xSignatureSamplePanel() {
        // A failure while building the panel is only printed, which can leave the panel partly
        // laid out.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  Sub-Construction...
     *
     * @exception  Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);

        gridLayout1.setHgap(2);
        gridLayout1.setVgap(2);
        flowLayout1.setHgap(2);
        flowLayout1.setVgap(2);

        cbManual.setMargin(new Insets(2, 4, 2, 4));
        cbManual.setText("Man");
        // Starts selected so that it matches the manual label list installed in jbInit.
        cbManual.setSelected(true);
        cbManual.setToolTipText("Set signatures manually");
        cbManual.addActionListener(new xSignatureSamplePanel_cbManual_actionAdapter(this));

        this.add(jS1, BorderLayout.CENTER);
        jS1.add(msHtml, "html");
        jS1.add(tbEntered, "Expected items");
        jS1.add(tbFound, "Found items");

        msHtml.specifyPossibleMarks(hmManual);
        msHtml.setRightControlComponent(cbManual);
    }

    /**
     *  Builds the GUI for a sample
     *
     * @param  newSample
     */
    public void setSample(Sample newSample) {
        // Clears the marks of the previous sample before the new text replaces it.
        msHtml.jE.unMarkAll();
        msHtml.jE.setText(newSample.html);
    }

    /**
     *  Updates the GUI for a sample
     *
     * @param  newSample
     */
    public void updateSample(Sample newSample, multiSignatures signatures) {
        sample = newSample;
        msEditorPanel editor = msHtml;
        // Removes every mark whose name contains "+", which is the suffix used for engine-drawn
        // marks below, so marks the user placed survive the refresh.
        editor.jE.unMarkMatching(new sStringFilter("+") {
            public boolean isMatching(String s) {
                return s.indexOf("+") != -1 ? true : false;
            }
        });

        // Re-marks the sample's stored regions under "+"-suffixed names so they stay apart from
        // the user's own marks.
        editor.findSelect(sample.e_far, "»»+", Insert.NO_OVERRIDE);
        editor.findSelect(sample.e_from, "»+", Insert.NO_OVERRIDE);
        editor.findSelect(sample.e_to, "««+", Insert.NO_OVERRIDE);
        editor.findSelect(sample.e_zero, "00+", Insert.NO_OVERRIDE);
        editor.findSelect(sample.e_anchors, "A+", Insert.NO_OVERRIDE);

        // Clears the old "(" and ")" signature-boundary marks before the current signatures are
        // drawn.
        editor.jE.unMarkMatching(new sStringFilter("("));
        editor.jE.unMarkMatching(new sStringFilter(")"));

        if (signatures != null) {
            editor.setMarkingColor(Color.magenta);
            for (int i = 0; i < signatures.signatures.length; i++) {
                // Each signature contributes a left region marked "(" and a right region marked
                // ")", both drawn in magenta.
                editor.findSelect(signatures.signatures[i].left, "(", Insert.NO_OVERRIDE);
                editor.findSelect(signatures.signatures[i].right, ")", Insert.NO_OVERRIDE);
            }
        }

        try {
            // If getIds throws, the error is printed and f_ids keeps whatever value it had before.
            sample.f_ids = signatures.getIds(newSample.html, editor);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        tbEntered.setTable(turn(sample.e_ids));
        tbFound.setTable(turn(sample.f_ids));
        // Switches to the found-items tab so the result of the run is shown at once.
        jS1.setSelectedComponent(tbFound);
    }

    /**
     *  Retrieves information from the sample GUI to a sample Object
     * @return sample
     * @exception  Exception
     */
    public Sample getSample()
            throws Exception {
        // Builds a new Sample on every call, so earlier results are not carried over.
        sample = new Sample();
        sample.html = msHtml.jE.getText();
        sample.e_ids = msHtml.jE.getMarkedIds();
        sample.e_anchors = msHtml.jE.getMarkedRegions("A");
        sample.e_errors = msHtml.jE.getMarkedRegions("E");
        sample.e_zero = msHtml.jE.getMarkedRegions("00");
        sample.e_required = msHtml.jE.getMarkedRegions("§");
        sample.e_from = msHtml.jE.getMarkedRegion("»");
        sample.e_to = msHtml.jE.getMarkedRegion("«");
        sample.e_far = msHtml.jE.getMarkedRegion("»»");

        // A Sample read from the editor holds only expected data, so the found fields are reset.
        sample.f_ids = null;
        sample.f_anchors = null;
        // Also stores the painter's highlighted regions, which are separate from the named marks.
        sample.selections = ((msTextAreaPainter) msHtml.jE.getPainter()).getHighLightedRegions();
        return sample;
    }

    void cbManual_actionPerformed(ActionEvent e) {
        if (cbManual.isSelected())
            msHtml.specifyPossibleMarks(hmManual);
        else
            msHtml.specifyPossibleMarks(hmAutomatic);
    }
}

/**
 * Forwards the toggle button's action events to the panel's handler.
 */
class xSignatureSamplePanel_cbManual_actionAdapter implements java.awt.event.ActionListener {
    xSignatureSamplePanel adaptee;

    xSignatureSamplePanel_cbManual_actionAdapter(xSignatureSamplePanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cbManual_actionPerformed(e);
    }
}
