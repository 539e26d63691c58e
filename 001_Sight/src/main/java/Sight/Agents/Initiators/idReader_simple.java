package Sight.Agents.Initiators;

import Sight.Agents.util.Pind;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.Output;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Reads the input file line by line and returns each non-empty trimmed line as an id record.
 */
public class idReader_simple extends FileReadTaskInitiator implements
    Serializable {

  public static class Record extends Sight.Record implements Serializable {
    public CharSequence Id;
  };

  public static class Result extends Sight.Result implements Serializable {
    public Record[] a;
    public String getReport(int verbosityLevel) {
      return getReport(a, verbosityLevel);
    }

    public CharSequence getReportForRecord(Object ro, int level) {
      Record r = (Record)ro;

      // Levels 0 and 1 give the same text. Higher levels add an "id:" label.
      switch (level) {
        case 0:
        {
          return r.Id + " ";
        }
        case 1:
        {
          return r.Id + " ";
        }
        default:
        {
          return  " id: " + r.Id + " ";
        }
      }
    }
  }

  /**
   Returns a new instance of the corresponding dStructure
   */

  public dStructure getResultDds() {
      return new Records(false,
                         new dField[] {
          new dField("Id", "CharSequence",
                     "Id ", "String from the given file")
      }
          );
  }

  /**
   * Reads the next non-empty line from the input.
   * @param null_required Object not used
   * @throws JobDoneException if the input is not opened, the end of file is reached or reading fails.
   * @return Result
   */
  public Object go(java.lang.Object null_required) throws JobDoneException {
    // Blank lines are skipped and ids are trimmed. End of file and read errors both become
    // JobDoneException, so callers see a single end-of-task signal.
    if (reader == null) throw new JobDoneException("Input stream not opened.");
    try {
        String s;
        do {
                s = reader.readLine();
                if(s==null) throw new EOFException();
                s=s.trim();
        } while(s.length()==0);
        Record r = new Record();
        r.Id = s;
        idReader_simple.Result rt = new idReader_simple.
        Result();
        rt.a = new Record[] {
        r};
        Output.a(s);
        return rt;
      }catch (EOFException exc) {
        Output.a("End of file reached.");
        // Tells Pind the task is no longer running before signalling the end.
        Pind.TaskIsRunning=false;
        throw new JobDoneException(
            "End of file reached.");
      }catch (IOException exc) {
        exc.printStackTrace();
        throw new JobDoneException(
            "Unexpected io exception.");
      }
  }

  public static void main(String [] args) {
    try{
     TaskInitiator a = new idReader_simple();
     a.initialize(args);
    // Loops until go() throws at end of file.
    do{
      Object o=a.go(null);
      System.out.println(a.getReport(o,777));
    }while (true);
  }catch (Exception exc) {
    if (exc!=null) System.out.println(exc.getMessage());
    exc.printStackTrace();
  }
  }

  public TaskInitiator.Result next() throws JobDoneException {
    TaskInitiator.Result r = new TaskInitiator.Result();
    idReader_simple.Result rr=(idReader_simple.Result)go(null);
    r.result=rr;
    // The key is the id text and is also registered with Pind as the current task id.
    r.key=rr.a[0].Id.toString();
    Pind.setTaskId(r.key);
    return r;
  }

}
