package Sight.Agents.Initiators;

import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.Serializable;

/**
 * Reads a genome region from a dialog and submits it
 * for processing onwards
 */
public class genomeRegion extends TaskInitiator implements Serializable {

 public static class Record extends Sight.Record implements Serializable {
   public CharSequence From, To, Chromosome, Organism;
 };
 public static class Result extends Sight.Result implements Serializable {
   public Record [] a;
   public CharSequence getReportForRecord(Object ro,int level) {
      Record r=(Record) ro;
      switch (level) {
        case 0: return r.Chromosome+":"+r.From+"-"+r.To+" ";
        default : return " "+r.Organism+" chromosome "+r.Chromosome+" from "+r.From+" to "+r.To+" bp ";
      }
   }
 };

 /**
  Returns a new instance of the corresponding dStructure
  */
 public dStructure getResultDds() {
     return new Records(true,
     new dField[] {
       new dField("From", "CharSequence", "From (in base pairs)", ""),
       new dField("To", "CharSequence", "To (in base pairs)", ""),
       new dField("Chromosome", "CharSequence", "Chromosome", ""),
       new dField("Organism", "CharSequence", "Organism", "")
       });
 }

 /**
  * Nothing to prepare; each go() opens a fresh dialog.
  */
 public void initialize(String[] args) throws Exception {
 }

 /**
  * Modal dialog; Exit ends the task with JobDoneException.
  */
 public Object go(Object null_required) throws JobDoneException {
   // A new dialog is made on each call, so nothing is carried over from the previous task.
   genomeRegionDialog dial=new genomeRegionDialog();
    dial.setModal(true);
    dial.setSize(300,300);
    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d1=dial.getSize();
    // Only the local copy is clamped for centring. E.g. on a 1920x1080 screen the 300x300 dialog
    // goes to 810,390, and on a smaller screen it goes to 0,0.
    if (d1.height>d.height) d1.height=d.height;
    if (d1.width>d.width) d1.width=d.width;
    dial.setLocation( (d.width - d1.width) / 2, (d.height - d1.height) / 2);
    // Blocks until the modal dialog closes.
    dial.show();
    // Exit ends the run. Any other close returns the fields as they were entered.
    if (dial.finish) throw new JobDoneException("Stopped by user.");
    Record r=new Record();
    r.From=dial.jFrom.getText().trim();
    r.To=dial.jTo.getText().trim();
    r.Chromosome=dial.jChromosome.getText().trim();
    r.Organism=dial.jOrganism.getText().trim();
    Result rt=new Result();
    rt.a=new Record[] {r};
    return rt;
 }

 public TaskInitiator.Result next() throws JobDoneException {
     TaskInitiator.Result r = new TaskInitiator.Result();
     r.result=go(null);
     // No key is set here, so the result key is used: the values sorted by field name, e.g.
     // "7:1000:human:2000" for Chromosome, From, Organism, To.
     r.key=r.getKey();
     return r;
 }
}
