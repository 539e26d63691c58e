package Sight.tools.xSignature;

import Sight.tools.xCreator.Sample;
import Sight.tools.xCreator.Signatures.Location;
import Sight.tools.xCreator.Signatures.TextFragmentListener;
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

import jxEdit.JEditTextArea;
import jxEdit.Markers.HTMLTokenMarker;

import tallaNix.Insert;
import tallaNix.msEditorPanel;
import tallaNix.msTextAreaPainter;
import tallaNix.sStringFilter;
import tallaNix.sightRegionMark;

class xSignatureSamplePanel extends generalSamplePanel
{

	/**
	 * Comma-separated mark labels for automatic mode, used when the Man toggle is off.
	 */
	public static String hmAutomatic="Field 1,Field 2,Field 3,Variable region,Far start,Start from,End after,Required text,No result,Error,Field 4,Field 5,Field 6,Field 7";
	/**
	 * Manual mode gives each field separate left and right marks; this list is the default because
	 * cbManual starts selected.
	 */
	public static String hmManual="Field 1 left,Field 1 right,Field 2 left,Field 2 right,Field 3 left,Field 3 right,Variable region,Far start,Start from,End after,Required text,No result,Error,Field 4 left,Field 4 right,Field 5 left,Field 5 right,Field 6 left,Field 6 right";

	JTabbedPane jS1 = new JTabbedPane();

  BorderLayout borderLayout1 = new BorderLayout();
	private Sample sample;
  msEditorPanel msHtml=new msEditorPanel();
  HTMLTokenMarker hTMLTokenMarker1 = new HTMLTokenMarker();
  ItemTable tbEntered = new ItemTable();
	ItemTable tbFound  = new ItemTable();
  BorderLayout borderLayout10 = new BorderLayout();
  GridLayout gridLayout1 = new GridLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JToggleButton cbManual = new JToggleButton();
	public xSignatureSamplePanel()
	{
		try {jbInit();}
		catch (Exception e) {e.printStackTrace();}
	}

	/**Component initialization*/
	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
		gridLayout1.setHgap(2);
		gridLayout1.setVgap(2);
		flowLayout1.setHgap(2);
		flowLayout1.setVgap(2);
		cbManual.setMargin(new Insets(2, 4, 2, 4));
		cbManual.setText("Man");
		// Starts selected so the toggle agrees with the hmManual marks set at the end of jbInit.
		cbManual.setSelected(true);
		cbManual.setToolTipText("Set signatures manually");
		cbManual.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				cbManual_actionPerformed(e);
			}
		});
		add(jS1, BorderLayout.CENTER);
	    jS1.add(msHtml,"html");
	    jS1.add(tbEntered,"Expected items");
	    jS1.add(tbFound,"Found items");
	    msHtml.specifyPossibleMarks(hmManual);
	    msHtml.setRightControlComponent(cbManual);
	}

	public void setSample(Sample smp)
	{
    msHtml.jE.unMarkAll();
		msHtml.jE.setText(smp.html);
	}

	public void updateSample(Sample smp,multiSignatures sigs)
	{
		sample=smp;
    final msEditorPanel editor=msHtml;
    // Clears only marks whose label ends with "+", so the marks the user entered by hand stay.
    editor.jE.unMarkMatching(new sStringFilter("+")
    {
      public boolean ok(sightRegionMark region)
      {
        if(region==null) return false;
        if(super.t==null) return true;
        if(region.label.endsWith(super.t)) return true;
        return false;
      }
    });

		// Redraws the expected regions with "+"-suffixed labels so the next call to updateSample
		// can find and clear them.
		editor.findSelect(sample.e_far,"»»+",Insert.NO_OVERRIDE);
		editor.findSelect(sample.e_from,"»+",Insert.NO_OVERRIDE);
    editor.findSelect(sample.e_to,"««+",Insert.NO_OVERRIDE);
    editor.findSelect(sample.e_zero,"00+",Insert.NO_OVERRIDE);
    editor.findSelect(sample.e_anchors,"A+",Insert.NO_OVERRIDE);
    // Signature marks from the previous run are cleared before the current signatures are marked
    // again.
    editor.jE.unMarkMatching(new sStringFilter("("));
    editor.jE.unMarkMatching(new sStringFilter(")"));

		if(sigs!=null)
		{
	    editor.setMarkingColor(Color.magenta);
			for(int i=0;i<sigs.signatures.length;i++)
			{
				// Each signature's left and right text is marked as "(" and ")"; these are cleared
				// at the start of the next update.
				editor.findSelect(sigs.signatures[i].left,"(",Insert.NO_OVERRIDE);
				editor.findSelect(sigs.signatures[i].right,")",Insert.NO_OVERRIDE);
			}
		}

	// sigs is used here without a null check, so a null sigs only prints a stack trace and leaves
	// f_ids as it was.
	try {
	  sample.f_ids=sigs.getIds(smp.html,new TextFragmentListener()
	  {
	    public void item(int no,Location l,int offset)
	    {
	      // Each found item is marked green as its number plus one and "+", so item 0 gets label
	      // "1+".
	      sightRegionMark m=new sightRegionMark(offset+l.getItemStart(),offset+l.getItemEnd(),""+(no+1)+"+",Color.green.darker());
	      editor.jE.mark(m,Insert.NO_OVERRIDE);
	    }
	  });

  }
  catch(Exception exc) {exc.printStackTrace();}
 	tbEntered.setTable(turn(sample.e_ids));
 	tbFound.setTable(turn(sample.f_ids));
 	// Switches to the found-items tab so the result of the run is shown.
 	jS1.setSelectedComponent(tbFound);

	}

	/**
	 * Builds a new Sample from the marks now in the editor; the found ids and anchors are cleared
	 * because they belong to an earlier run.
	 */
	public Sample getSample() throws Exception
	{
		sample=new Sample();
		sample.html=((JEditTextArea)msHtml.jE).getText();
	    sample.e_ids=msHtml.jE.getMarkedIds();
	    sample.e_anchors=msHtml.jE.getMarkedRegions("A");
	    sample.e_errors=msHtml.jE.getMarkedRegions("E");
	    sample.e_zero=msHtml.jE.getMarkedRegions("00");
	    sample.e_required=msHtml.jE.getMarkedRegions("§");
		// Single regions are read here, unlike the lists above, so at most one mark of each of
		// these labels counts.
		sample.e_from=msHtml.jE.getMarkedRegion("»");
		sample.e_to=msHtml.jE.getMarkedRegion("«");
		sample.e_far=msHtml.jE.getMarkedRegion("»»");

		sample.f_ids=null;
		sample.f_anchors=null;

    sample.selections = ((msTextAreaPainter)((JEditTextArea)msHtml.jE).getPainter()).getHighLightedRegions();
		return sample;
	}

  void cbManual_actionPerformed(ActionEvent e)
  {
    if(cbManual.isSelected())
		msHtml.specifyPossibleMarks(hmManual);
    else
		msHtml.specifyPossibleMarks(hmAutomatic);
  }
}
