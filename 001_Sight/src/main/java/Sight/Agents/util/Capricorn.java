/*
 * Runs a subclass's run() for an agent with retries: Try() makes at most one call per entry of the
 * waiting-time sequence, sleeps the listed number of minutes after each ordinary failure, and sets
 * the calling thread's status icon around each call. A stop request for the thread throws at once.
 * A FatalAgentException, or an exception whose class is listed as fatal, ends the retries early.
 * After that, or once every attempt has failed, the agent is disabled and a FatalAgentException is
 * thrown.
 */
package Sight.Agents.util;

import Sight.Agents.Agent;
import Sight.core.sAgent;
import Sight.io.GUI.ThreadInfoLabel;
import Sight.io.Output;

public abstract class Capricorn {
	Agent host;
	Class [] fatal;
	
	public Capricorn(Agent host)
	{
		this(host, new Class[0]);
	}
	
	public Capricorn(Agent host, Class [] FatalExceptions)
	{
		this.host=host;
		fatal=FatalExceptions;
	}
	
	public final Object Try() throws FatalAgentException
	{
		// The label is null when there is neither a window nor a listener, so every use of it
		// below is guarded.
		ThreadInfoLabel label=Pind.getThreadLabel(Thread.currentThread());
		Pind.setAgent(host);
		Throwable exception=null;
		int [] wait=s_getWaitingTimesSequence();
		// An empty sequence still gives one attempt; the 0 is added after validation, so the sleep
		// after that attempt fails lasts no time.
		if (wait.length==0)
			wait=new int[]{0};
		for(int attempt=0;attempt<wait.length;attempt++)
		{
			if (sAgent.stoppedThreads.contains(Thread.currentThread().getName()))
			{
				// The name is removed so that the stop request takes effect only once.
				sAgent.stoppedThreads.remove(Thread.currentThread().getName());
				Output.a("Forced termination for "+host.getAgentName()+" thread "+Thread.currentThread().getName());
				if (label!=null) label.setIcon(Pind.STOP);
				throw new FatalAgentException("Forced termination "+Thread.currentThread().getName());
			}
			try
			{
				if (label!=null)
					label.setIcon(Pind.NET_ON);
				Object r=run();
				if (label!=null)
					label.setIcon(Pind.NET_OFF);
				return r;
			} catch(Exception e)
			{
				exception=e;
				if (e instanceof FatalAgentException)
					break;
				// exceptions listed as fatal end the retries at once
				boolean isFatal=false;
				for(int i=0;i<fatal.length;i++)
				{
					// Class names must match exactly, so a subclass of a listed class is not
					// treated as fatal.
					if (e.getClass().getName().equals(fatal[i].getName()))
					{
						isFatal=true;
						break;
					}
				}
				if (isFatal)
					break;
				Output.e(e);
				Output.e(getClass().getName()+", "+host.getFormURL());
				// Converts minutes to milliseconds: a wait of 2 gives 120000 ms. This sleep also
				// follows a failure of the last attempt.
				sleep(wait[attempt]*1000*60,attempt);
			}
		}
		Output.e("Seems hopeless... exception throwed.");
		Output.e("URL: "+host.getFormURL());
		host.disableRobot();
		if (label!=null)
			label.setIcon(Pind.ERROR);
		if (exception instanceof FatalAgentException)
			throw (FatalAgentException)exception;
		
		String erm="(no details)";
		if (exception!=null)
			erm=exception.getMessage();
		throw new FatalAgentException(host.getFormURL()+" not responding: "+erm,exception);
	}

	public abstract Object run()throws Exception;
	public int [] getWaitingTimesSequence()
	{
		return host.info.waitingTimesSeries;
	}
	private final int [] s_getWaitingTimesSequence()
	{
		int [] waits=getWaitingTimesSequence();
		// Every configured wait must be at least 2 minutes; otherwise an Error, not an exception,
		// escapes from Try().
		for(int i=0;i<waits.length;i++)
			if (waits[i]<2)
				throw new Error("Waiting time must be at least 2 min, and "+waits[i]+
						" was required by "+host.getClass().getName()+" for the attempt "+i);
		return waits;
	}
	public final void sleep(long msec,int attempt)
	{
		ThreadInfoLabel label=Pind.getThreadLabel(Thread.currentThread());
		int prevIcon;
		if (label==null)
			prevIcon=Pind.NET_ON;
		else prevIcon=label.getCurrentIconCode();
		Runtime.getRuntime().gc();
		System.gc();
		try{
			if (label!=null)
			{
				label.setIcon(getWaitingIconCode());
				label.setText("Waiting for "+msec/1000
							+"before retry "+(attempt+1));
				if (Pind.Frame!=null)
					Pind.Frame.repaintNetIcon();
			}
			Thread.sleep(msec);
		} catch(InterruptedException iex)
		{
			host.p("Waking capricorn..");
		}
		// Restores the icon shown before waiting, which inside Try() is NET_ON.
		if (label!=null)
			label.setIcon(prevIcon);
	}
	public int getWaitingIconCode() {
		return Pind.NET_WAITING;
	}
}
