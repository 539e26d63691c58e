/*
 * Walks a de-duplicated list of ids on a low-priority background thread and hands them, one at a
 * time, to callers of go() through the one-slot field result. A backup log keeps the last id that
 * a consumer reported as finished, so the next start can resume after it. The required order is
 * initialize, then setList, then the thread's run, which calls loadList and then process for each
 * id, while go() takes each posted id. Every way out ends in System.exit with a configurable code:
 * finish for a completed list, and restart for a failure, out of memory or a stop request.
 */
package Sight.Agents.Initiators;

import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;
import Sight.io.Output;
import Sight.util.Sleeper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Reads a list of strings from input file. The string can be arbitrary - for example short comments,
 * or unique identifiers from other sources.
 * The agent supports a hot restart from the last processed entity.
 * It keeps track which ids were properly processed, and which ids were processed with exceptions.
 *
 * It does not allow more than one instance at a time.
 * It also allows to stop the run.
 *
 */
public class idReader extends idReader_simple implements Serializable,Runnable {

  /**
   * Set by initialize and cleared near the end of run. The constructor refuses to create a new
   * object while it is set.
   */
  public static idReader instance=null;

  public idReader() {
    super();
    if (instance!=null) throw new UnsupportedOperationException("Only one instance of idReader is allowed in this Sight version.");
  }

  public void setList(Reader r) throws IOException {
    setList(new BufferedReader(r));
  }

  public void setList(File r) throws IOException,FileNotFoundException {
    setList((new BufferedReader(new FileReader(r))));
  }

  /**
   * A backup that is missing or cannot be opened means a cold start. Otherwise its first line
   * decides what happens: "task_finished" offers a full re-run, "null" means a cold start, and any
   * other text is the id to resume after.
   */
  public void setList(BufferedReader r) throws IOException {
    idSource=r;
    BufferedReader backup=null;
    try {
     backup=LogFileOpener.OpenRead(getBackupFileName());
    }catch (Exception ex) {
      backup=null;
    }
    if (backup==null) {
      System.out.println("Cold start.");
      setLastDone(null);
      do_on_start();
    }
    String skip=null;
    if (backup!=null) {
      skip=backup.readLine();
      skip=skip.trim();
      backup.close();
      if (skip.equalsIgnoreCase("task_finished")) {
        System.out.println("Task finished, delete the file "+getBackupFileName()+".log to re-caclulate.");
        try {
          int ans=JOptionPane.showConfirmDialog(null,(                "Information about the finished task is found.\nDo you want to re-calculate the current task from beginning?"              ));
          if (ans==JOptionPane.YES_OPTION) {
            File file=new File(
                LogFileOpener.getLogFolder()+getBackupFileName()+".log"
            );
            System.out.println("Deleting "+file.getAbsolutePath());
            file.delete();
            // Once the log is deleted, the recursive call finds no backup and takes the cold-start
            // path on the same reader.
            setList(r);
            return;
          }
        }catch (Throwable ex) {
          ex.printStackTrace();
        }
        // finish() ends the JVM, so when the re-run is declined or the dialog fails, nothing below
        // runs.
        finish();
      }
      // restart writes the text "null" when no id was done yet, because println prints a null
      // String that way.
      if (skip.equalsIgnoreCase("null")) {
        System.out.println("Hot restart information was not saved, performing cold start.");
        skip=null;
      } else System.out.println("Hot restart from "+skip);
      setLastDone(skip);
      PrintStream restarts=LogFileOpener.Append(getRestartsLogFile());
      restarts.println("after "+skip+" at "+new Date().toString());
      restarts.close();
    }
  }


  /**
   * Ids are passed through transformTaskIdentifier, and empty and repeated ones are dropped. The
   * cursor is then set to the position after the resumed id, matched ignoring case. For example,
   * with list [a, b, c] and a saved "B", the cursor becomes 2, so c is handed next. A saved id
   * that is not in the list throws an Error.
   */
  void loadList() throws IOException{
    if (idSource==null) throw new Error("Call setList(...) before calling loadList()");
    String skip=getLastDone();
    String s;
    list=new java.util.ArrayList(2000);
    while ((s=idSource.readLine())!=null) {
      s= transformTaskIdentifier(s);
      if (s.length()==0) continue;
      // The duplicate check is exact-case and scans the list linearly, so loading n ids costs
      // about n²/2 comparisons.
      if (list.contains(s)) continue;
      list.add(s);
    }
    if (skip!=null) {
      cursor=-1;
      for (int i=0; i<list.size(); i++) {
        String k = (String) list.get(i);
        if (k.equalsIgnoreCase(skip)) {
          cursor=i;
          break;
        }
      }
      if (cursor<0) throw new Error("Id "+skip+" was not found in the task list of size "+list.size());
      cursor++;
    }
    else cursor=0;

    // Pind receives the whole list, and process later reports each entry's state by its index.
    Pind.setBatch(list);
  }

  public ArrayList list;
  public int cursor=0;

  //configurable properties
  private int totalFailExitCode = 99;
  private int allFinishedExitCode=0;
  private int restartExitCode = 55;
  private int totalStopExitCode = 54;
  private String backupFileName = "hot";
  private boolean terminating;
  private String LastDone;
  private String restartsLogFile = "Restarts";

  public void setTotalFailExitCode(int newTotalFailExitCode) {
    totalFailExitCode = newTotalFailExitCode;
  }
  public int getTotalFailExitCode() {
    return totalFailExitCode;
  }
  public void setAllFinishedExitCode(int newAllFinishedExitCode) {
    allFinishedExitCode = newAllFinishedExitCode;
  }
  public int getAllFinishedExitCode() {
    return allFinishedExitCode;
  }


  public void setRestartExitCode(int newRestartExitCode) {
    restartExitCode = newRestartExitCode;
  }
  public int getRestartExitCode() {
    return restartExitCode;
  }
  public void setBackupFileName(String newBackupFileName) {
    backupFileName = newBackupFileName;
  }
  public String getBackupFileName() {
    return backupFileName;
  }
  /**
   * Also sets Pind's registerExit. isTerminating is true if either flag is set, so a stop can also
   * come from Pind alone.
   */
  public void setTerminating(boolean newTerminating) {
    terminating = newTerminating;
    Pind.setRegisterExit(newTerminating);
  }
  public boolean isTerminating() {
    return terminating || Pind.registerExit;
  }
  public void settotalStopExitCode(int newtotalStopExitCode) {
    totalStopExitCode = newtotalStopExitCode;
  }
  public int gettotalStopExitCode() {
    return totalStopExitCode;
  }
  public void setLastDone(String newLastDone) {
    LastDone = newLastDone;
  }
  public String getLastDone() {
    return LastDone;
  }
  /**
   * Writes "task_finished" as the backup's only line, which makes the next setList offer a re-run
   * instead of resuming. It then runs the do_on_finish hook and exits with allFinishedExitCode.
   */
  void finish(){
    balastas=null;
    System.gc();
    Runtime.getRuntime().gc();
    {
      PrintStream r=LogFileOpener.Open(getBackupFileName());
      r.println("task_finished");
      r.close();
    }
    do_on_finish();
    System.exit(getAllFinishedExitCode());
  }

  /**
   * Logs the reason to the restarts file and overwrites the backup with the last done id, so the
   * next setList resumes after it. Then it exits with the given code.
   */
  void restart(int exitCode,Object reason) {
    PrintStream restarts=LogFileOpener.Append(getRestartsLogFile());
    restarts.println("Terminating at " + getLastDone()+" code "+exitCode+" at "+new Date().toString());
    restarts.println("Reason:");
    if(reason!=null) {
      if(reason instanceof Throwable) ((Throwable) reason).printStackTrace(restarts);
      else restarts.println(reason.toString());
    }
    restarts.close();
    PrintStream hts=LogFileOpener.Open(getBackupFileName());
    hts.println(getLastDone());
    hts.close();
    System.exit(exitCode);
  }
  public void setRestartsLogFile(String newRestartsLogFile) {
    restartsLogFile = newRestartsLogFile;
  }
  public String getRestartsLogFile() {
    return restartsLogFile;
  }

  public String transformTaskIdentifier(String id) {
    return id;
  }

 /**
  * Holds 8,000,000 bytes that each out-of-memory path drops first, which frees heap for the log
  * writes in restart and finish.
  */
 static byte balastas[]=new byte[8*(1000*1000)];

  public void run() {
    if (idSource==null) throw new Error("Call setList(...) before calling loadList()");


    try {

      loadList();

      while(cursor<list.size()) {
        String current= (String) list.get(cursor);
        // The id is transformed a second time here, since loadList already transformed it.
        current= transformTaskIdentifier(current);
        if (current.length()==0) {
          cursor++;
          continue;
        }
        try {
        process(current,cursor);
        } catch (OutOfMemoryError ooerr) {
          // The list is also dropped on this path, because restart only needs LastDone.
          balastas=null;
          list=null;
          System.gc();
          Runtime.getRuntime().gc();
         restart(getRestartExitCode(),ooerr);
        }
        catch (Exception exc) {
         balastas=null;
          System.gc();
          Runtime.getRuntime().gc();
          restart(getRestartExitCode(),exc);
        }
       // Checked only between items; the backup names the last item go() saw finished, and a
       // restart resumes at the next one.
       if(isTerminating()) {
        restart(gettotalStopExitCode(),null);
       }
       // While paused, the loop polls once a second and still honours a stop request.
       while(isPaused()) {
        try {
          Sleeper.Sleep(1000);
          if(isTerminating()) {
            restart(gettotalStopExitCode(),null);
          }
          } catch (InterruptedException ex1) {
          }
       }
        // The cursor moves on only after the id was posted and the stop and pause checks passed.
        cursor++;
      }
    }catch (Exception exc) {
      restart(getTotalFailExitCode(),exc);
    }
    instance=null;
    idSource=null;
    try{
      // The end mark waits until go() has taken the last id; the team then finishes its last task,
      // however long it takes, and writes its reports before the exit (at most 60 s after it asked
      // for the next id).
      process(FINISHED);
    }catch (Exception exc) {}
    // The 60-second budget counts only the seconds in which no handed id is outstanding. The wait
    // ends early once Pind.TaskIsRunning becomes false.
    for(int s=0; s<60 && Pind.TaskIsRunning; s+=handed==null?1:0) try{Thread.sleep(1000);}catch(InterruptedException exc){}
    done("Task completed at "+new Date().toString());
    finish();
  }

  private BufferedReader idSource;

  private boolean paused;
  public void setPaused(boolean newPaused) {
    paused = newPaused;
  }
  public boolean isPaused() {
    return paused;
  }
  /**
   * Marks the index PROCESSING, posts the id and marks it CHAIN_OK once the id is posted, not when
   * the consumer completes it. Exceptions are logged, marked BUG and recorded in the bug file
   * instead of being thrown.
   */
  public void process(String current,int cur) throws
      Error, Exception {
    //can be redefined
    try {
      Pind.Batch(cur,Pind.PROCESSING);
      process(current);
      Pind.Batch(cur,Pind.CHAIN_OK);
    }catch (Exception exc) {
      Output.e(exc);
      Pind.Batch(cur,Pind.BUG);
      bug(current,exc);
    }
  }

  void done(String id) {
    PrintStream lg=LogFileOpener.Append(getdoneLogFileName());
    lg.println(id);
    lg.close();
  }

  void bug(String id,Throwable reason) {
    PrintStream lg=LogFileOpener.Append(getBugFileName());
    lg.println(id);
    lg.close();
  }
  private String doneLogFileName ="done";
  public void setdoneLogFileName(String newdoneLogFileName) {
    doneLogFileName = newdoneLogFileName;
  }
  public String getdoneLogFileName() {
    return doneLogFileName;
  }

  private String bugFileName = "not_done";
  public void setBugFileName(String newBugFileName) {
    bugFileName = newBugFileName;
  }
  public String getBugFileName() {
    return bugFileName;
  }


  public void do_on_start() {
    System.out.println("Starting task");
  }

  /**
   * Clears Pind.TaskIsRunning and puts FINISHED in the slot, so a go() that reads it throws
   * JobDoneException.
   */
  public void do_on_finish() {
    System.out.println("The task is completed.");
    Pind.TaskIsRunning=false;
    result=FINISHED;
  }


   Thread thr=null;
  /**
   * Sets instance before the inherited initialize opens reader. It then reads the backup through
   * setList and only after that starts the producer thread.
   */
  public void initialize(String [] main_args) throws Exception {
    instance=this;
    super.initialize(main_args);
    setList(reader);
    thr=new Thread(this,getClass().getName());
    thr.setPriority(Thread.MIN_PRIORITY);
    thr.start();
  }

  /**
   * result is empty (null) or holds one posted id. handed keeps the id given to the consumer until
   * its next call to go().
   */
  String result=null, handed=null;
  String FINISHED="<Sight:finished/>";
  public synchronized Object go(Object null_required) throws
      JobDoneException {
    try{
    if (thr==null) throw new Error("initialize(...) must be called before calling go(..)");
    // The team asks for the next id only when the previous one is finished.
    if(handed!=null){done(handed);setLastDone(handed);handed=null;}
    // Wakes the producer from its current back-off sleep so it can post the next id sooner.
    Sleeper.interrupt(thr);
    long wt=100;
    // The wait starts at 100 ms and doubles while below 1000: 100, 200, 400, 800, and then 1600 ms
    // on every later wait.
    while(result==null) {
      try{
        Sleeper.Sleep(wt);
        if(wt<1000) wt*=2;
      }catch(InterruptedException exc) {}
      System.out.println("go..");
    }

    if(result.equalsIgnoreCase(FINISHED)) {
      Output.a("End of list reached.");
      throw new JobDoneException("End of list reached.");
    }
    idReader_simple.Record r=new idReader_simple.Record();
    r.Id=handed=result;
    idReader_simple.Result rt=new idReader_simple.Result();
    rt.a=new idReader_simple.Record[1];
    rt.a[0]=r;
    Output.a(result);
    result=null;
    return rt;
    }catch (OutOfMemoryError ooerr) {
      balastas=null;
      System.gc();
      Runtime.getRuntime().gc();
      restart(getRestartExitCode(), ooerr);
    }
    // Reached only if restart returns, and restart always ends in System.exit.
    return null;
  }

  protected void process(String id) throws
      Error, Exception {
    long wt=100;
    // The back-off doubles while below 15000: 100 ms up to 12800, and then 25600 ms for each later
    // wait. An interrupt from go() cuts a sleep short.
    while(result!=null) {
      try{
        Sleeper.Sleep(wt);
        if(wt<15000) wt*=2;
      }catch(InterruptedException exc) {}
      System.out.println("process..");
    }
    result=id;
  }



  /**
   * Loops on next() until an exception ends it. At the end of the list, run's finish() normally
   * exits the JVM.
   */
  public static void main(String [] args) {
    try{
    idReader lp=new idReader();
    lp.initialize(args);
    int n=0;
    do{
      System.out.println("Calling next");
      TaskInitiator.Result next = lp.next();
      System.out.println(next.getKey());
      Output.a("Processed '"+next.getKey()+"'");
    }while (true);
  }catch (Exception exc) {
    if (exc!=null) System.out.println(exc.getMessage());
    exc.printStackTrace();
  }
  }


}
