package Sight.Agents.Initiators;

import Sight.Agents.Prototypes.sightGeneratedAgent;
import Sight.Agents.util.Pind;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Reads the input FASTA file entry by entry and returns each entry as a {Header, Sequence} record.
 */
public class fastaReader extends FileReadTaskInitiator implements Serializable {

  public static class Record extends Sight.Record implements Serializable {
    public CharSequence Header;
    public CharSequence Sequence;
  };

  public static class Result extends Sight.Result implements Serializable {
    public Record[] a;

    public CharSequence getReportForRecord(Object ro, int level) {
      Record r = (Record)ro;
      switch (level) {
        case 0: return r.Header + " ";
        case 1: return r.Header + ", sequence length " + r.Sequence.length() + " ";
        default: return " >" + r.Header + "<br>" + r.Sequence + " ";
      }
    }
  }

  /**
   Returns a new instance of the corresponding dStructure
   */
  public dStructure getResultDds() {
      return new Records(false,
                         new dField[] {
          new dField("Header", "CharSequence", "Header", "FASTA header line, without '>'"),
          new dField("Sequence", "CharSequence", "Sequence", "")
      }
          );
  }

  /** Header line of the next entry, read ahead by the previous call */
  transient String header;

  /**
   * Reads the next entry: the header line (from '>' on) and the lines up to the next header,
   * of which only the letters are kept.
   * @throws JobDoneException if the input is not opened, the end of file is reached or reading fails.
   */
  public Object go(Object null_required) throws JobDoneException {
    if (reader == null) throw new JobDoneException("Input stream not opened.");
    try {
      // The header read ahead by the previous call starts this entry. On the first call it is
      // null, so a fresh line is read.
      String s = header != null ? header : reader.readLine();
      while (s != null && !s.startsWith(">")) s = reader.readLine();
      // No header is left, which is the normal end of the input.
      if (s == null) throw new EOFException();
      StringBuffer b = new StringBuffer();
      while ((header = reader.readLine()) != null && !header.startsWith(">")) b.append(header);
      Record r = new Record();
      // The '>' is dropped. A line of only '>' gives an empty Header.
      r.Header = s.substring(1).trim();
      r.Sequence = sightGeneratedAgent.getPlainSequence(b);
      Result rt = new Result();
      rt.a = new Record[] {r};
      return rt;
    }catch (EOFException exc) {
      // The flag is cleared only at end of file, not after an IO error.
      Pind.TaskIsRunning=false;
      throw new JobDoneException("End of file reached.");
    }catch (IOException exc) {
      exc.printStackTrace();
      throw new JobDoneException("Unexpected io exception.");
    }
  }

  public TaskInitiator.Result next() throws JobDoneException {
    TaskInitiator.Result r = new TaskInitiator.Result();
    // go ignores its argument.
    Result rr = (Result)go(null);
    r.result = rr;
    // The key is the header text and is also registered with Pind as the current task id.
    r.key = rr.a[0].Header.toString();
    Pind.setTaskId(r.key);
    return r;
  }
}
