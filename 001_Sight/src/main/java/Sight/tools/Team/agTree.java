/*
 * Runs the agent tree as a batch loop. Each round it resets the tree, takes the next task from the
 * root's TaskInitiator and sends it to the root's servants. It then polls ready() with growing
 * sleeps until the tree is ready or timeOut passes, and appends reports to three HTML logs and, if
 * enabled, an XML log. The loop ends when Pind.registerExit is set or an exception escapes; a
 * JobDoneException counts as normal completion. setWriteXML must be called before main, since it
 * decides whether the XML stream is opened at all.
 */
package Sight.tools.Team;

import Sight.Agents.Initiators.JobDoneException;
import Sight.Agents.Initiators.TaskInitiator;
import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;
import Sight.Result;
import Sight.io.Output;
import Sight.io.file.XMLStream;

import java.io.PrintWriter;

public class agTree
 {
  /**
   * SEC is milliseconds per second, so MIN is 60000 ms.
   */
  public static long SEC=1000;
  public static long MIN=60*SEC;

  /**
   * First sleep of each polling round in ms; after every not-ready check it doubles up to 10 s:
   * 100, 200, 400 … 6400, then 10000.
   */
  public long waitInterval_Init=100;
  /**
   * 42*MIN = 2,520,000 ms per task; once it passes, the reports are written even if the tree never
   * became ready.
   */
  public long timeOut=42*MIN;

  public rootCell root;

  public void reset()
   {
    root.reset();
   }

  /**
   * level picks the detail: main passes 0 for index, 1 for sumarum and 2 for details. The flush in
   * finally pushes whatever was written before an exception to the file; the exception itself
   * still propagates.
   */
  public void writeReport(PrintWriter p,int level)
   {
    p.println("<hr>");

    try {
        root.writeReport(p,level,null,0);
        }
      finally       {
        p.flush();
        }
    }

  /**
   * Exceptions from the root are printed and swallowed, so the "task" element is always closed.
   */
  public void writeReportXML(XMLStream p)
   {
    p.open("task");

    try {
        root.writeReportXML(p,null,0);
        p.println();
        }
      catch( Exception exc )  {
        exc.printStackTrace();
        p.flush();
        }
    p.flush();
    p.close("task");
    }

  public void writeStructureXML(XMLStream p)
   {
    p.open("data_flow");
    root.writeStructureXML(p);
    p.close("data_flow");
    }

  /**
   * Polled by main after each sleep; the answer comes entirely from the root cell.
   */
  public boolean ready()
   {
    p("CHECK READY ALL TREE");
    return root.ready();
   }
  /**
   * Points at the running tree from the start of main until it finishes, and is null otherwise.
   */
  public static agTree instance=null;
  public Thread agTreeThread=null;

  /**
   * synchronized, so one object runs only one main at a time. The root's agent must be a
   * TaskInitiator, or an Error is thrown once the three HTML files are already open.
   */
  public synchronized void main()
   {
    agTreeThread=Thread.currentThread();
    instance=this;
    
    // These writers stay open across all rounds, so each task's report is appended to the same
    // file.
    java.io.PrintWriter index  =new java.io.PrintWriter(LogFileOpener.OpenHTML("index"  ));
    java.io.PrintWriter sumarum=new java.io.PrintWriter(LogFileOpener.OpenHTML("sumarum"));
    java.io.PrintWriter details=new java.io.PrintWriter(LogFileOpener.OpenHTML("details"));
    XMLStream xml = null;
    if(writeXML){
    	xml = LogFileOpener.OpenXML("result");
	}

    if(!(root.agent instanceof TaskInitiator))throw new Error("Tree must start from the instance of Agents." +
                "TaskInitiator.");
    TaskInitiator initiator=(TaskInitiator)root.agent;
    try{
    while(!Pind.registerExit)
     {
      p("Reset");

      reset();

      TaskInitiator.Result initial_task;
      initial_task=initiator.next();

      p("Submit next");
      root.sendToServants((Result)initial_task.result,initial_task.key);
      // The timeout is measured from submission, so reset and next() do not count against it.
      long started=System.currentTimeMillis();

      long waitInterval=waitInterval_Init;

      // wait for the tree to become ready, doubling the interval up to 10 s
      while(System.currentTimeMillis()-started<timeOut)
       {
        p("Loop "+(System.currentTimeMillis()-started<timeOut));
        if(ready()){
			p("READY");
			break;
		}

        p("Waiting for "+waitInterval+" ms");
        try{
            Sight.util.Sleeper.Sleep(waitInterval); // agCell.agTreeInterrupt wakes only Sleeper's threads
            }
           catch(InterruptedException ex){
            p("Notification received, not waiting longer.");
            }

        waitInterval*=2;
        if(waitInterval>10*SEC)waitInterval=10*SEC;
        }

      // Reached both on READY and on timeout; the reports do not record which of the two happened.
      writeReport(index,0);
      writeReport(sumarum,1);
      writeReport(details,2);
      if(writeXML){
      	writeReportXML(xml);
      }
     }

    }
    catch(JobDoneException exc)
    {
    	System.out.println(exc.getMessage());
    }catch(Exception exc)
     {
       p("ABNORMAL TERMINATION");
       exc.printStackTrace();
     }
    // The closing line depends only on whether the user asked to exit.
    if(Pind.registerExit)index.println("<hr>Premature termination by user command.");
    else                 index.println("<hr>The task completed.");

    index.close();
    sumarum.close();
    details.close();
    if(writeXML){
    	xml.close("output");
    	xml.close();
	}

    Pind.Net("'End of list reached.",Pind.DONE,"Finishing.");
    // Clearing instance and TaskIsRunning marks that no tree is running; the JVM exits only on a
    // user exit request.
    instance=null;
    Pind.TaskIsRunning=false;
    if(Pind.registerExit)System.exit(0);
   } 

  public void p(String msg){Output.w("Team",msg);}
  private boolean writeXML;
  public void setWriteXML(boolean writeXML){
		this.writeXML = writeXML;
  }
  public boolean isWriteXML(){
		return writeXML;
}
}
