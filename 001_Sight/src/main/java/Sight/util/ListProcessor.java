/*
 * Runs a list of task identifiers one at a time and resumes after a JVM exit through a one-line
 * backup file. setList reads that file: if it is missing, the run is a cold start; "task_finished"
 * exits at once; anything else names the last finished task. run loads the list without blanks or
 * duplicates, moves the cursor past that task, and calls process for each remaining one, appending
 * successes to the done log and failures to the not_done log. An Error, a stop request or a
 * failure outside the task loop writes the last finished task to the backup and exits with its own
 * code, so the next start resumes right after it. A full pass writes "task_finished" and exits.
 */
package Sight.util;

import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;
import Sight.io.Output;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

/**
 * Processes a list of task identifiers one by one, keeping the last
 * finished task in a backup file so that the run can be hot restarted.
 */
public class ListProcessor implements Runnable
{
   /**
    * Set by the constructor and cleared at the end of run; a second construction while it is set
    * throws, so only one processor exists at a time.
    */
   public static ListProcessor instance = null;
	public ArrayList list;
	public int cursor=0;
	public ListProcessor()
	{
		if (instance !=null) throw new UnsupportedOperationException(
		"Only one instance of ListProcessor is allowed in this Sight version.");
		instance = this; 
	}
	public void setList(Reader r) throws java.io.IOException
	{
		setList(new BufferedReader(r));
	}
	public void setList(File r) throws java.io.IOException,FileNotFoundException
	{
		setList(new BufferedReader(new FileReader(r)));
	}

	
	void loadList() throws IOException
	{
		if (reader == null)
		{
			throw new java.lang.Error("Call setList(...) before calling loadList()");
		}
		// The skip target comes from setList, which stores it through setLastDone, so setList must
		// run first.
		String skip = getLastDone();
		list = new ArrayList(2000);
		String s;
		while ((s=reader.readLine())!= null)
		{	
			s = transformTaskIdentifier(s);
			if (s.length()==0 ) continue;
			// Duplicates are dropped after transformation, so two lines that map to the same
			// identifier run once; contains scans the whole list, making this loop quadratic in
			// its length.
			if (list.contains(s)) continue;
			list.add(s);
		}
		
		if (skip != null) 
		{
			// Matching ignores case: with list [a, b, c] and last done "B" the cursor finds 1 and
			// then moves to 2, so c runs next. A saved id absent from the list throws an Error
			// instead of starting over.
			cursor = -1;
			for (int i = 0 ; i<list.size();i++)
			{
				if (((String)list.get(i)).equalsIgnoreCase(skip))
				{
					cursor = i;
					break;
				}
			}
			if (cursor <0 )
			{
				throw new java.lang.Error("Id "+skip+" was not found in the task list of size "+list.size() );
				
			}
			cursor ++;  // Take the next task 
		} else
		{
			cursor = 0;
		}

		
		Pind.setBatch(list);
	}
	
	public void setList(BufferedReader r) throws java.io.IOException 
	{
		reader = r;
		BufferedReader backup = null;
		try{
			backup = LogFileOpener.OpenRead(getBackupFileName());	
		}catch (Exception exc ) 
		{
			backup = null;
		}
		// No readable backup means a cold start: nothing is skipped and do_on_start runs.
		if (backup == null)
		{
			System.out.println("Cold start.");
			setLastDone(null);
			do_on_start(); 
		}
		String skip = null; 
		if (backup!= null)
		{
			// The backup holds the single line written by restart or finish.
			skip =  backup.readLine().trim(); 
			backup.close();
		   if (skip.equalsIgnoreCase("task_finished")) 
		   {
				System.out.println("Task finished, delete the file "+getBackupFileName()+".log to re-caclulate.");
				// finish exits the JVM, so nothing after this line runs when the list was already
				// completed.
				finish();			
		   }
			// restart writes getLastDone with println, which prints "null" when no task had
			// finished yet; that text is mapped back to a cold start here.
			if (!skip.equalsIgnoreCase("null"))
			{
				System.out.println("Hot restart from "+skip);
				do_on_hot_start();
			}	else
			{
				System.out.println("Hot restart information was not saved, performing cold start.");		
				skip = null;
			}
			setLastDone(skip);
			// Each start that found a backup appends one line to the restarts log.
			PrintStream restarts = LogFileOpener.Append(getRestartsLogFile());
			restarts.println("after "+skip+" at "+(new Date().toString()));
			restarts.close();
		}
	}
	
	/**
	 * Exit codes: totalFail when the task loop itself throws, allFinished after a full pass,
	 * restart after an Error or an exception escaping a task, totalStop when a stop is requested.
	 */
	private int totalFailExitCode = 99;
	private int allFinishedExitCode = 0;
	private int restartExitCode = 55;
	private int totalStopExitCode = 54;
	private String backupFileName = "hot";
	private boolean terminating;
	private String LastDone;
	private String restartsLogFile = "Restarts";

	public void setTotalFailExitCode ( int  newTotalFailExitCode)
	{
		totalFailExitCode = newTotalFailExitCode;
	}
	public int getTotalFailExitCode ()
	{
		return totalFailExitCode;
	}
	public void setAllFinishedExitCode ( int  newAllFinishedExitCode)
	{
		allFinishedExitCode = newAllFinishedExitCode;
	}
	public int getAllFinishedExitCode ()
	{
		return allFinishedExitCode;
	}
	
	public void setRestartExitCode ( int  newRestartExitCode)
	{
		restartExitCode = newRestartExitCode;
	}

	public int getRestartExitCode ()
	{
		return restartExitCode;
	}
	
	public void setBackupFileName (String newBackupFileName)
	{
		backupFileName = newBackupFileName;
	}
	public String getBackupFileName  ()
	{
		return backupFileName;
	}
	
	public void setTerminating(boolean newTerminating) 
	{
		terminating = newTerminating;
		Pind.setRegisterExit(newTerminating);
	}
	public boolean isTerminating() 
	{
		// A stop counts as requested through this object's flag or through Pind.registerExit,
		// which setTerminating also sets.
		return terminating || Pind.registerExit ;
	}
	public void settotalStopExitCode(int newtotalStopExitCode) 
		{
			totalStopExitCode = newtotalStopExitCode;
		}

	public int gettotalStopExitCode() 
		{
			return totalStopExitCode;
		}

	public void setLastDone(String newLastDone) 
	{  
		LastDone = newLastDone;
	}
	public String getLastDone() 
	{
		return LastDone;
	}
	
	void finish()
	{
		balastas = null; 
		System.gc();
		Runtime.getRuntime().gc();
		// Once this marker is written, every later setList sees "task_finished" and exits until
		// the backup file is removed.
		PrintStream r = LogFileOpener.Open(getBackupFileName());
		r.println("task_finished");
		r.close();
		do_on_finish();
		System.exit(getAllFinishedExitCode());
	}
	
	void restart(int exitCode,Object reason)
	{
		PrintStream restarts = LogFileOpener.Append(getRestartsLogFile());
		restarts.println("Terminating at "+getLastDone()+" code "+exitCode+" at "+(new Date().toString()));
		restarts.println("Reason:");
		if (reason != null)
			if (reason instanceof Throwable) ((Throwable)reason).printStackTrace(restarts);
			else
			restarts.println(reason.toString());
		restarts.close();
		// Writes the last finished task, not the failing one, so a task that ended the run is
		// tried again after the restart.
		PrintStream backup = LogFileOpener.Open(getBackupFileName());
		backup.println(getLastDone());
		backup.close();
		System.exit(exitCode);

	}

	public void setRestartsLogFile(String newRestartsLogFile) 
	{
		restartsLogFile = newRestartsLogFile;
	}

	public String getRestartsLogFile() 
	{
		return restartsLogFile;
	}
	// transform the task name
	public String transformTaskIdentifier(String id)
	{
		return id;
	}

   // memory reserve, released before restarting or finishing
   static byte[] balastas = new byte[8000000];
private String doneLogFileName = "done";
private String bugFileName = "not_done";
public void run()
{
	if (reader == null) throw new Error("Call setList(...) before calling loadList()");
	try
	{
	
		loadList();
		String current; // Current Identifier
		while (cursor < list.size())
		{
			current = (String)list.get(cursor);
			// Identifiers were already transformed in loadList, so transformTaskIdentifier is
			// applied to each one twice.
			current = transformTaskIdentifier(current);
			if (current.length() != 0 )
			{
			try
			{
				process(current,cursor);
				// The done log and the last done marker are updated only after process returns, so
				// a task that ends the run is not recorded as done.
				done(current);
				setLastDone(current);
				
			} catch (OutOfMemoryError err)
			{
				// process(String,int) already turns an Exception from a task into a bug record, so
				// Errors such as OutOfMemoryError arrive here. Dropping the reserve and the list
				// first frees memory for the log writes in restart.
				balastas = null;
				list = null;
				System.gc();
				Runtime.getRuntime().gc();
				restart(getRestartExitCode(),err);
			}catch ( Exception err)
			{
				// Reached when done or setLastDone throws after a task; it restarts with the same
				// code as the Error case.
				balastas = null;
				System.gc();
				Runtime.getRuntime().gc();
				restart(getRestartExitCode(),err);
			} 
			LastDone = current;
			if (isTerminating() )
			{
				restart(gettotalStopExitCode(),null);
			} 
			// While paused, the loop polls once a second and still honours a stop request.
			while(isPaused()) // wait until resumed or terminated
			{
				try
				{
					Sleeper.Sleep(1000);
					if (isTerminating() )
					{
						restart(gettotalStopExitCode(),null);
					}	
				}catch (InterruptedException ie ) {}
			}
			}
			cursor++;
		}
	} catch (Exception io)
	{
		// Exceptions outside the per-task handling, such as an IOException while reading the list,
		// end the run with the total fail code.
		restart(getTotalFailExitCode(),io);
	}
	// Clearing instance and reader would allow a new ListProcessor, but finish exits the JVM right
	// after.
	instance = null;
	reader = null; 
	done("Task completed at "+new Date().toString()); 
	finish();
}

private boolean paused;

public void process(String id,int cur)
	throws Error,Exception
{
	try
	{			
				// The batch entry is marked as processing, then as CHAIN_OK or BUG; an Exception
				// is logged to not_done and swallowed so the run moves on, while an Error passes
				// through to run.
				Pind.Batch(cur, Pind.PROCESSING); // not yet finished
			
			process(id);
				Pind.Batch(cur, Pind.CHAIN_OK); // finished succesfully 
		
	}catch (Exception exc)
	{
		Output.e(exc);
		Pind.Batch(cur,Pind.BUG);
		bug(id,exc);  // record bug but continue to the next task
	}
} 
public void process(String id) throws Error , Exception
{
	try
	{
		// The default body is a demo: it sleeps a second, then throws an OutOfMemoryError about 5%
		// of the time or an Exception about 12% of the remaining calls, exercising both the
		// restart and the bug path.
		Sleeper.Sleep(1000);
	}catch (InterruptedException e) {}
	
	System.out.println(id+" processed");
	Output.a(id+" processed");
	
	if (Math.random()<0.05) throw new OutOfMemoryError("Demo out of memory error while processing "+id); 
	if (Math.random()<0.12) throw new Exception("Demo exception from the default method while processing "+id); 
}

public static void main(String[] args)
{
	try
   {
     // The demo feeds task_0 to task_99 through a string reader.
     StringBuffer b = new StringBuffer();
     for (int i =0; i < 100;i++)
     {
     	b.append("task_"+i+"\n");
     }
   	StringReader s = new StringReader(b.toString());
		ListProcessor lp = new ListProcessor();
		lp.setList(s);
		lp.run();
		
   } catch (Exception exc)    
   {
   	if (exc != null) System.out.println(exc.getMessage());
   	exc.printStackTrace();
   }
}
private BufferedReader reader;

void done(String id)
{
	PrintStream lg = LogFileOpener.Append(getdoneLogFileName());
	lg.println(id);
	lg.close();
} 
void bug(String id,Throwable reason)
{
	// Only the identifier is appended; the reason is not written.
	PrintStream lg = LogFileOpener.Append(getBugFileName());
	lg.println(id);
	lg.close();

} 
/**
 * Set the name of the done log file
 * @param newdoneLogFileName the file name
 */
public void setdoneLogFileName(String newdoneLogFileName) 
{
	doneLogFileName = newdoneLogFileName;
}
/**
 * Get the name of the done log file
 * @return java.lang.String
 */
public String getdoneLogFileName() 
{
	return doneLogFileName;
}
/**
 * Set the name of the log file for failed tasks
 * @param newBugFileName the file name
 */
public void setBugFileName(String newBugFileName) 
{
	bugFileName = newBugFileName;
}
/**
 * Get the name of the log file for failed tasks
 * @return java.lang.String
 */
public String getBugFileName() 
{
	return bugFileName;
}
public void do_on_start(){}
public void do_on_finish(){}
public void do_on_hot_start(){}

/**
 * Setter for property paused.
 * @param newPaused New value of property paused.
 */
public void setPaused(boolean newPaused)
		{
		paused = newPaused;
		} 

/**
 * Getter for property paused.
 * @return Value of property paused.
 */
public boolean isPaused()
{
		return paused;
}

}
