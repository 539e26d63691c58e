/*
 * Asks the user for one sequence per go() call through a modal dialog, and returns it as a single
 * Record inside a Result. When the dialog's finish flag is set, go() throws JobDoneException
 * instead. initialize does nothing, so go() and next() work without it.
 */
package Sight.Agents.Initiators;

import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.Serializable;

/**
 * Reads a sequence from a dialog and submits it
 * for processing onwards
 *
 */
public class justSequence extends TaskInitiator implements Serializable {

 public static class Record extends Sight.Record implements Serializable {
   public CharSequence Sequence;
 };
 public static class Result extends Sight.Result implements Serializable {
   public Record [] a;
   /**
    * Level 0 gives only the length, level 1 gives a labelled length, and any other level prints
    * the full sequence.
    */
   public CharSequence getReportForRecord(Object ro,int level) {
      Record r=(Record) ro;
      switch (level) {
        case 0: return r.Sequence.length()+" ";
        case 1: return " sequence lenght "+r.Sequence.length()+" ";
        default : return  " Sequence: "+r.Sequence+" ";
      }
   }
 };

 /**
  Returns a new instance of the corresponding dStructure
  */
 public dStructure getResultDds() {
     return new Records(true,
     new dField[] {
       new dField("Sequence",  "CharSequence", "Sequence", "")
       });
 }



 public justSequence() {
 }

 public void initialize(String[] args) throws Exception {
 }



 /**
  * A new dialog is created for each call. Its size is 400 by 400, clamped to the screen, and it is
  * centred: on a 1024 by 768 screen it is placed at (312, 184). show() blocks until the modal
  * dialog closes.
  */
 public Object go(Object null_required) throws JobDoneException {
   justSequenceDialog dial=new justSequenceDialog();
    dial.setModal(true);
    dial.setSize(400,400);
    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d1=dial.getSize();
    if (d1.height>d.height) d1.height=d.height;
    if (d1.width>d.width) d1.width=d.width;
    dial.setLocation( (d.width - d1.width) / 2, (d.height - d1.height) / 2);
    dial.show();
    // The dialog's finish flag turns the user's exit into the end of the job.
    if (dial.finish) throw new JobDoneException("Stopped by user.");
    Record r=new Record();
    r.Sequence=dial.jSequence.getText();
    Result rt=new Result();
    rt.a=new Record[] {r};
    return rt;
 }

 public TaskInitiator.Result next() throws JobDoneException {
     TaskInitiator.Result r = new TaskInitiator.Result();
     justSequence.Result rr=(justSequence.Result)go(null);
     r.result=rr;
     r.key=r.getKey();
     return r;
 }

 /**
  * Asks for sequences in a loop until an exception, such as JobDoneException from the dialog's
  * finish flag, ends it, and then prints the stack trace.
  */
 public static void main(String [] args) {
   try{
   while(true)  {
     TaskInitiator.Result t=new justSequence().next();
     justSequence.Result r=(justSequence.Result)t.result;
     System.out.println(r.a[0].Sequence);
   }
  }catch (Exception exc) {
    exc.printStackTrace();
  }
 }

}
