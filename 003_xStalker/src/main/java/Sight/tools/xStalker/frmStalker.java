/*
 * Provides a Swing window for learning landmarks from marked HTML samples, each shown in its own
 * tab. Find landmarks feeds every sample not flagged for testing into a stalkerSignatureFinder on
 * a background thread and stores the resulting stalkerSignatures in sig. demonstrateSignatures
 * then dumps it to the Signatures tab, extracts the items it finds in every sample, and rebuilds
 * or refreshes one pnField per field. The Generate and Test menu items start disabled and are
 * enabled only once an analysis has stored sig. The Try tab builds a one-off single-landmark
 * signature from two text fields and shows its matches in the same way.
 */
package Sight.tools.xStalker;

import Sight.Structures.Strings;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.Sample;
import Sight.tools.xCreator.frmResponseAnalysisFrame;
import Sight.tools.xCreator.swing.pnField;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import tallaNix.msEditorPanel;

public class frmStalker extends frmResponseAnalysisFrame {
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jMainPanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  JTabbedPane jSamples = new JTabbedPane();
  JLabel jLeftMargin = new JLabel();
  JPanel jFields = new JPanel();
  JPanel pnFields = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JScrollPane spFields = new JScrollPane();
  vertFlowLayout verticalFlowLayout2 = new vertFlowLayout();
  JMenuBar menu = new JMenuBar();
  JMenu mnFields = new JMenu();
  JMenuItem mnExtraField = new JMenuItem();
  JMenu mnSamples = new JMenu();
  JMenuItem mnAddSample = new JMenuItem();
  JMenu mnAnalyse = new JMenu();
  JMenuItem mnFindSignatures = new JMenuItem();
  JMenuItem mnGenerateJava = new JMenuItem();

  //Construct the frame
  public frmStalker() {
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      // A failure here is only printed, so the frame is still constructed with whatever components
      // were set up before the failure.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setJMenuBar(menu);
    this.setSize(new Dimension(690, 470));
    this.setTitle("Stalker algorithm");
    // The Signatures editor shows the dump as plain text, with no end-of-line markers and no token
    // marker.
    msSignatures.jE.setEolMarkersPainted(false);
    msSignatures.jE.setTokenMarker(null);
    jMainPanel.setLayout(borderLayout2);
    jLeftMargin.setPreferredSize(new Dimension(10, 0));
    jFields.setLayout(verticalFlowLayout2);
    pnFields.setLayout(gridLayout1);
    mnFields.setText("Fields");
    mnExtraField.setText("Add extra field");
    mnExtraField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnExtraField_actionPerformed(e);
      }
    });
    spFields.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // The tall preferred height gives the vertical flow room for many field panels inside the
    // scroll pane, whose vertical bar is always shown.
    jFields.setPreferredSize(new Dimension(100, 4000));
    mnSamples.setText("Samples");
    mnAddSample.setText("Add sample");
    mnAddSample.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnAddSample_actionPerformed(e);
      }
    });
    mnAnalyse.setText("Generate");
    mnFindSignatures.setText("Find landmarks now");
    mnFindSignatures.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnFindSignatures_actionPerformed(e);
      }
    });
    // Stays disabled until Analyse has stored a result, so a robot is never generated before any
    // landmarks exist.
    mnGenerateJava.setEnabled(false);
    mnGenerateJava.setText("Create robot using found landmarks");
    mnGenerateJava.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnGenerateJava_actionPerformed(e);
      }
    });
    msSignatures.setMarkControlsVisible(false);
    msSignatures.setText("Mark fields in response and choose \"Find signatures\" from menu.");
    msSignatures.setFont(new java.awt.Font("Monospaced", 0, 12));
    jHelp.setLineWrap(true);
    jHelp.setWrapStyleWord(true);
    jHelp.setFont(new java.awt.Font("SansSerif", 0, 12));
    jHelp.setText("1. Mark informative items you want to get in the shown response. If you do not see or cannot select items in the 'View' tab, mark in 'Html' tab. Use different colors to mark different items.\n2. Generate landmarks (Generate->Find signatures now).\n3. Verify the list of found items. If it is correct, generate a robot.\n4. For the long documents, it is possible to set the end of labelled section by setting the 'Stop' mark. ");
    mnClearFields.setText("Clear fields");
    mnClearFields.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnClearFields_actionPerformed(e);
      }
    });
    jLabel1.setText("Left signature:");
    pnTest.setLayout(gridBagLayout1);
    jLabel2.setText("Right signature");
    jTrySignatures.setText("Try");
    jTrySignatures.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTrySignatures_actionPerformed(e);
      }
    });
    pnResult.setLayout(borderLayout3);
    // Disabled until Analyse sets sig, because the handler passes sig straight to
    // demonstrateSignatures, which dumps it.
    mnTestLandMarks.setEnabled(false);
    mnTestLandMarks.setText("Test the computed landmarks with the current sample set");
    mnTestLandMarks.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnTestLandMarks_actionPerformed(e);
      }
    });
    mnRemoveSamples.setText("Remove all samples");
    mnRemoveSamples.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnRemoveSamples_actionPerformed(e);
      }
    });
    mnRemoveCurrent.setText("Remove the current sample");
    mnRemoveCurrent.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnRemoveCurrent_actionPerformed(e);
      }
    });
    contentPane.add(jMainPanel, BorderLayout.NORTH);
    contentPane.add(jTabs, BorderLayout.CENTER);
    jTabs.add(jSamples, "Samples");
    jTabs.add(pnFields, "Fields");
    pnFields.add(spFields, null);
    jTabs.add(msSignatures, "Signatures");
    jTabs.add(pnHelp, "Help");
    jTabs.add(pnTest, "Try landmark");
    pnHelp.getViewport().add(jHelp, null);
    spFields.getViewport().add(jFields, null);
    contentPane.add(jLeftMargin, BorderLayout.WEST);
    menu.add(mnAnalyse);
    menu.add(mnSamples);
    menu.add(mnFields);
    mnFields.add(mnClearFields);
    mnFields.add(mnExtraField);
    mnSamples.add(mnAddSample);
    mnSamples.add(mnRemoveSamples);
    mnSamples.add(mnRemoveCurrent);
    mnAnalyse.add(mnFindSignatures);
    mnAnalyse.add(mnTestLandMarks);
    mnAnalyse.add(mnGenerateJava);
    // The Try tab is one column with rows 0 to 5. The horizontal padding on the right field widens
    // the whole column, and only the result pane takes extra vertical space.
    pnTest.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    pnTest.add(jsLeft, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pnTest.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnTest.add(jsRight, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 601, 0));
    pnTest.add(jPanel1, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    jPanel1.add(jTrySignatures, null);
    pnTest.add(jScrollPane1, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    jScrollPane1.getViewport().add(pnResult, null);
    pnResult.add(jTextArea1, BorderLayout.CENTER);
  }

 /**
  * Null until an analysis finishes. It is written only on the event thread, just before the
  * Generate and Test items are enabled.
  */
 stalkerSignatures sig=null;
 msEditorPanel msSignatures=new msEditorPanel();
 JScrollPane pnHelp=new JScrollPane();
 JTextArea jHelp=new JTextArea();
 JMenuItem mnClearFields=new JMenuItem();
 JPanel pnTest=new JPanel();
 JLabel jLabel1=new JLabel();
 JTextField jsLeft=new JTextField();
 JLabel jLabel2=new JLabel();
 JTextField jsRight=new JTextField();
 JPanel jPanel1=new JPanel();
 JButton jTrySignatures=new JButton();
 JScrollPane jScrollPane1=new JScrollPane();
 JPanel pnResult=new JPanel();
 JTextArea jTextArea1=new JTextArea();
 BorderLayout borderLayout3=new BorderLayout();
 GridBagLayout gridBagLayout1=new GridBagLayout();
 JMenuItem mnTestLandMarks=new JMenuItem();
 JMenuItem mnRemoveSamples=new JMenuItem();
 JMenuItem mnRemoveCurrent=new JMenuItem();

 /**
  * Analysis runs on a separate thread so the UI stays responsive; the samples are read from that
  * thread, the results are shown on the event thread, and any failure is only printed.
  */
 void Analyse(ActionEvent e)
 {new Thread(){
   public void run()
    {try{
   stalkerSignatureFinder finder=new stalkerSignatureFinder();
   //cycle around all samples except marked as "For testing"
   for(int i=0;i<jSamples.getComponentCount();i++)
    {
     xStalkerSamplePanel pnSample=(xStalkerSamplePanel) jSamples.getComponentAt(i);
     // Samples ticked for testing are left out of learning, so they can later check the landmarks
     // with Test.
     if(pnSample.cbForTesting.isSelected())continue;
     Sample sample=pnSample.getSample();
     finder.mind(sample);
    }
   //generate signatures
   final stalkerSignatures found=(stalkerSignatures) finder.getSignatures();
   // The result is handed back with invokeLater because sig, the editor, the field panels and the
   // menus are Swing state belonging to the event thread.
   SwingUtilities.invokeLater(new Runnable(){
    public void run()
     {try{
   sig=found;
   demonstrateSignatures(sig);
   mnGenerateJava.setEnabled(true);
   mnTestLandMarks.setEnabled(true);
   }catch(Exception exc){exc.printStackTrace();}}
    });
   }catch(Exception exc){exc.printStackTrace();}}
  }.start();

 }

 /**
  * Runs sig over every sample tab, including those ticked for testing, and refreshes both the
  * sample views and the Fields tab. It can be called with the analysed signatures or with a
  * one-off signature from the Try tab.
  */
 void demonstrateSignatures(stalkerSignatures sig) throws Exception
  {StringWriter si = new StringWriter(1000);
   sig.dump(new PrintWriter(si));
   msSignatures.setText(si.toString());
  //update the shown response
  int len;
  // When there are no per-field signatures, as with the Try tab, a single value list collects the
  // items.
  if(sig.signatures==null)len=1;else len=sig.signatures.length;
  Strings[] values=new Strings[len];
   // Each value list collects the items found for its field in every sample.
   for(int i=0;i<values.length;i++)values[i]=new Strings();
  for(int i=0;i<jSamples.getComponentCount();i++)
   {
    xStalkerSamplePanel pnSample=(xStalkerSamplePanel) jSamples.getComponentAt(i);
    //pnSample is one of the samples
    Sample sample=pnSample.getSample();
    try
     {
      //determine the texts offered by this response as dumped
      sample.f_ids=sig.getIds(sample.html);//identifies the texts
      //show texts on screen
      pnSample.updateSample(sample,sig);
      // Null entries are skipped, and only the first values.length rows of f_ids are read.
      for(int j=0;sample.f_ids!=null && j<values.length;j++)
       for(int k=0;k<sample.f_ids[j].length;k++)if(sample.f_ids[j][k]!=null)values[j].add(sample.f_ids[j][k]);
     }catch(Exception exc){if(exc!=null)System.out.println(exc.getMessage());exc.printStackTrace();}

   }
   // Panels are rebuilt only when there are fewer panels than fields; otherwise the first
   // values.length panels are updated in place. For example, with 3 panels and 2 fields, panels 0
   // and 1 get new values and panel 2 keeps its old ones.
   if(jFields.getComponentCount()<values.length)
    {jFields.removeAll();
     for(int i=0;i<values.length;i++)
     {Field f=new Field();
      f.recNum=i;
      f.sampleValues=values[i].toStringArray();
      pnField p=new pnField();
      p.setField(f);
      jFields.add(p);
     }}
    else
     {
      //existing field panels - simply send new field data (sample values)
      for(int i=0;i<values.length;i++)
     {Field f=new Field();
      f.recNum=i;//index is current field number
      //recnum is an index of record, SampleValues - those in samples
      f.sampleValues=values[i].toStringArray();
      //update current field panel
      pnField p=(pnField)jFields.getComponent(i);
      p.setField(f);
     }
     }

   }

 void jAddSample_actionPerformed(ActionEvent e)
  {
   // The title counts the current tabs, so after removing one of three tabs the next added sample
   // is titled "Sample 3" again.
   jSamples.addTab("Sample "+(jSamples.getComponentCount()+1), new xStalkerSamplePanel());
  }

 /**
  * Wraps the html and its base URL in a Sample and shows it in a new tab.
  */
 public void addHtmlResponse(String html,String base)
  {
  xStalkerSamplePanel p=new xStalkerSamplePanel();
  //give it the sample
  Sample sample=new Sample();
  sample.html=html;
  sample.base=base;
  p.setSample(sample);
  jSamples.addTab("Sample "+(jSamples.getComponentCount()+1), p);
  }


  void addField(Field field)
   {
   pnField p=new pnField();
   p.setField(field);
   jFields.add(p);
   }

  public void setFields(Collection fields)
   {if(jFields.getComponentCount()==fields.size())
   //just bound the values of the fields
    {int i=0;
     Iterator iter=fields.iterator();
     while(iter.hasNext())
      {((pnField)jFields.getComponent(i)).setField((Field)iter.next());
       i++;
      }
    }
   else
    {
   //remove all and add them again
     jFields.removeAll();
     Iterator iter=fields.iterator();
     while(iter.hasNext())
     {Field f=(Field)iter.next();
      addField(f);
     }
    }
   }

  void mnExtraField_actionPerformed(ActionEvent e)
  {
   try
    {addField(new Field());
   }
  catch(Exception exc){if(exc!=null)System.out.println(exc.getMessage());exc.printStackTrace();}
  }

 void mnAddSample_actionPerformed(ActionEvent e)
  {jAddSample_actionPerformed(e);
  }

 void mnFindSignatures_actionPerformed(ActionEvent e)
  {//delete all fields
  // Emptying the panels first means demonstrateSignatures always sees fewer panels than fields (it
  // uses at least one) and builds fresh field panels.
  jFields.removeAll();
  //create new fields and reinsert them
  Analyse(e);
  }

 void mnGenerateJava_actionPerformed(ActionEvent e)
  {String java=new rMaker().create_robot(this);
   Sight.tools.xCreator.javaEditors.multiEdit.launch_form(getForm(),java);
  }

 void mnClearFields_actionPerformed(ActionEvent e)
  {jFields.removeAll();
  }

 void jTrySignatures_actionPerformed(ActionEvent e)
  {
   // This local sig hides the field, so a tried signature does not replace the analysed one that
   // Test reuses.
   stalkerSignatures sig=new stalkerSignatures();
   sig.groups=new Signature(jsLeft.getText(),jsRight.getText());
   // With signatures null only the groups landmark is applied, and demonstrateSignatures uses a
   // single value list.
   sig.signatures=null;
   //demonstrate
   try{
   demonstrateSignatures(sig);
   // After showing the matches, the Samples tab is brought to the front so the results are
   // visible.
   jTabs.setSelectedComponent(jSamples);
   }catch(Exception exc){
    exc.printStackTrace();}
  }


 /**
  * Adds the text as a new sample.
  * @param text CharSequence
  * @param base URL
  */
 public void addSample(CharSequence text, String base) {
   // The text is converted to a String and added as an HTML response.
   addHtmlResponse(text.toString(),base);
  }

  void mnRemoveSamples_actionPerformed(ActionEvent e) {
  jSamples.removeAll();
  }

  void mnRemoveCurrent_actionPerformed(ActionEvent e) {
   // Any exception while removing the selected tab is ignored.
   try{jSamples.remove(jSamples.getSelectedComponent());}catch(Exception exc){}
  }

  void mnTestLandMarks_actionPerformed(ActionEvent e)
  {try{
  // Reapplies the stored landmarks to all current samples, so samples ticked for testing show what
  // landmarks learned without them extract.
  demonstrateSignatures(sig);
  }catch(Exception exc){exc.printStackTrace();}

  }
}
