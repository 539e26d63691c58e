/*
 * Runs one agent as a node of a team tree and passes its results down to servant cells. submit
 * waits until this cell and all its servants are idle, builds a key, turns each record of the
 * master result into a Trace carrying a new Request, and hands the traces to a runner. The runner
 * calls the agent for each request, stores the results in result under the key and submits each
 * result to every servant, whose keys then extend this one. The report writers walk the same tree,
 * polling the stored results until the entry for the requested key appears; reset abandons running
 * work and clears the whole subtree.
 */
package Sight.tools.Team;

import Sight.Agents.Agent;
import Sight.Agents.Initiators.TaskInitiator;
import Sight.Agents.Prototypes.Fast;
import Sight.Agents.util.Pind;
import Sight.Record;
import Sight.Request;
import Sight.Result;
import Sight.dds.dStructure;
import Sight.io.Output;
import Sight.io.file.XMLStream;
import Sight.util.Sleeper;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/** Team element */
public class agCell {
  /**
   * When true, an agent marked Fast runs inside submit on the calling thread instead of on a new
   * runner thread.
   */
  public static boolean FAST_ALLOWED = true;
  private int IWT = 750;  // interval wait time in milliseconds, interval between checks of an input.
  public agCell master;
  public ArrayList Servants = new ArrayList();

  public agCell() {
  }

  public agCell(agCell _master, agCell[] servants) {
    master = _master;
    Servants = new ArrayList(servants.length);
    for (int i = 0; i < servants.length; i++) {
      Servants.add(servants[i]);
    }
  }

  /**
   * Only the first trace is passed on, but makeTask still builds a request for every record.
   */
  public boolean firstOnly = false;

  public Trace[] makeTask(Trace trace, Result master_result) {
    Object[] records = master_result.getRecordArray();
    Trace[] requests = new Trace[records.length];
    for (int i = 0; i < records.length; i++) {
      // Each record gets its own branch of the trace, tagged with this cell and the record's index
      // i.
      Trace now = trace.Extend(this, trace.getCurrentMasterRequest(), (Record) records[i], i);
      Request request = makeTask(now);
      now.setCurrentRequest(request);
      requests[i] = now;
    }
    if (firstOnly && requests.length > 0) {
      return new Trace[]{requests[0]};
    }
    return requests;
  }

  /**
   * Subclasses override this to build the agent's request from a trace; this version always
   * throws, which submit records as an error result.
   */
  public Request makeTask(Trace trace) {
    throw new UnsupportedOperationException("Method not implemented.");
  }

  public String given = null;
  public boolean clean = true; // true if no activity was attempted
  public boolean submitted = false; // true if activity was attempted
  public storedResult result = new storedResult(); // responses stored by task key; never null.
  public boolean error = false;
  public boolean done = false;
  public String key = "";

  public String getKeySuffix() {
    if (agent != null) {
      // Example: a cell named pkg.Finder gives Finder; a name with no dot, or with a dot only at
      // position 0, is returned whole.
      String name = getCellName();
      int dot = name.lastIndexOf('.');
      if (dot > 0) {
        return name.substring(dot + 1);
      }
      return name;
    } else {
      return "null";
    }
  }

  public synchronized void submit(Trace trace, Result master_result, String taskKeyTrace) {
    if (agent == null) throw new Error("Agent is not set.");
    // Polls every 100 ms, while holding this cell's lock, until this cell and its whole servant
    // subtree have finished earlier work.
    while (!ready()) {
      try {
        Sleeper.Sleep(100);
      } catch (InterruptedException e) {
      }
    }
    String boss;
    clean = false;
    boss = master_result.getKey();
    if (boss == null) boss = "";
    if (boss.length() > 4) boss = boss.substring(0, 4);

    // Example: taskKeyTrace T, cell pkg.Finder and master key ABCDEFG give T/Finder:ABCD; servants
    // later receive T/Finder:ABCD:i as their taskKeyTrace.
    key = taskKeyTrace + "/" + getKeySuffix() + ":" + boss;
    Trace[] task = null;
    try {
      task = makeTask(trace, master_result);
    } catch (Exception ex) {
      ex.printStackTrace();
      Output.e("Insufficient or inconsistent response for " + key);
      Output.e(ex);
      // The key equals this.key, so the cell is marked done with error set; task stays null, and
      // done is set again below.
      resultDone(new Result[0], key, true);
    }
    if (task != null && task.length > 0) {
      submitted = true;
      runner r = new runner(this, task, key);
      // run() executes synchronously here, before submit releases this cell's lock.
      if (FAST_ALLOWED && agent instanceof Fast) {
        r.run();
      } else
        r.start();
    } else
      done = true;
  }

  /**
   * Ordered by thread name, so runners with equal names would count as one; the counter suffix
   * given in runner keeps the names apart. Iterating this wrapper still needs its lock, which
   * reset takes.
   */
  Collection activeThreads = Collections.synchronizedCollection(new TreeSet(new Comparator() {
    public int compare(Object a, Object b) {
      Thread A = (Thread) a;
      Thread B = (Thread) b;
      return A.getName().compareTo(B.getName());
    }

  }));
  static long runners = 1;

  public static class runner extends Thread {
    String key;
    Trace[] request;
    boolean abandoned;

    private final agCell owner;

    runner(agCell owner, Trace[] _request, String _key) {
      super();
      this.owner = owner;
      abandoned = false;
      key = _key;
      request = _request;
      abandoned = false;
      this.setName(owner.agent.getAgentName() + " runner:" + (runners++));
    }

    public void run() {
      owner.activeThreads.add(this);
      Result[] result = new Result[request.length];
      for (int i = 0; i < request.length; i++) {
        String subKey = key + ":" + i; // unique request ID.
        owner.p("Submitting " + subKey);
        try {
          Request req = request[i].getCurrentRequest();
          // If go throws, result[i] stays null, and sendToServants later skips it.
          result[i] = (Result) owner.agent.go(req, subKey);
          // Set after go so that servants building tasks from this trace read req through
          // getCurrentMasterRequest.
          request[i].setCurrentMasterRequest(req);
        } catch (Exception exc) {
          Output.e(exc);
          String message = "";
          try {
            message = exc.getMessage();
          } catch (Exception exc2) {
          }
          Pind.Net("Error in " + owner.given, Pind.ERROR, message);
        }
      }
      // Set by reset; the results are then neither stored nor passed to servants.
      if (abandoned) {
        owner.p(key + " done in abandoned state, run again to get value from the cache.");
        return;
      }
      owner.p(key + " done.");
      // Results are stored before the servants are submitted, so report writers can find this
      // key's entry while the servants are still working.
      owner.resultDone(result, key, false);
      for (int i = 0; i < result.length; i++) {
        owner.sendToServants(request[i], result[i], key + ":" + i);
      }
      owner.activeThreads.remove(this);
    }
  }

  public void sendToServants(Trace trace, Result result, String key) {
    // A null result, from a failed request, starts no servant work.
    if (result != null && Servants != null) {
      for (Iterator iter = Servants.iterator(); iter.hasNext(); ) {
        agCell cell = (agCell) iter.next();
        cell.submit(trace, result, key);
      }
    }
  }

  void resultDone(Result[] results, String key, boolean errorState) {
    result.add(results, key);
    // Results for any other key, such as those of a submission replaced by a newer one, are stored
    // but leave this cell's state unchanged.
    if (!key.equals(this.key)) {
      return;
    }
    done = true;
    error = errorState;
    agTreeInterrupt();
  }

  /**
   * Clean all data, so we are ready for running agent task again.
   */
  public synchronized void reset() {
    p("Reset " + given);
    // The collection's own lock must be held while iterating, or a runner adding itself could
    // break the iteration.
    synchronized (activeThreads) {
    for (Iterator iter = activeThreads.iterator(); iter.hasNext(); ) {
      runner r = (runner) iter.next();
      // Runners are not stopped; they finish their calls and then discard the results.
      r.abandoned = true;
      iter.remove();
      p("Leaving alone " + r.key);
    }
    }
    result.clear();
    error = false;
    done = false;
    submitted = false;
    clean = true;
    key = "";
    if (Servants != null) {
      for (Iterator iter = Servants.iterator(); iter.hasNext(); ) {
        agCell cell = (agCell) iter.next();
        cell.reset();
      }
    }
  }

  void waitReady() {
    while (!ready()) {
      try {
        Sleeper.Sleep(100);
      } catch (InterruptedException e) {
      }
    }
  }

  public boolean ready() {
    p("Check ready for " + given);
    // A cell is ready only when it has no pending submission and every servant, checked
    // recursively, is ready too.
    if (submitted && !done) {
      p("Master " + agent.getAgentName() + " not ready ");
      return false;
    }
    if (Servants != null) {
      for (Iterator iter = Servants.iterator(); iter.hasNext(); ) {
        agCell cell = (agCell) iter.next();
        p("Check servant " + cell.given + " of "+ given );
        if (!cell.ready()) {
          p("Servant " + given + "("+cell.agent.getAgentName() + ") not ready");
          return false;
        }
      }
    }
    p(given + " ready.");
    return true;
  }

  public CharSequence getHyperLinkedName() {
    return " <a href=\"" + agent.getMasterURL() + "\">" + given + "</a> ";
  }

  public void writeReport(PrintWriter b, int rLev, String domain, int index) {
    String signature = rLev == 0 ? "" : agent.getHTMLSignature();
    b.print("\n "
        + getHyperLinkedName()
        + signature
        + " results:\n");
    b.print("<ul>");
    // A local flag that shadows the done field; it only ends the polling loop below.
    boolean done=false;
    do {
      for (int i = 0; i < result.size(); i++) {
        String key = result.getKey(i);
        // domain is the parent's key plus :index, so a servant key such as P:0/Finder:ABCD matches
        // domain P:0 because the next character is /.
        if (domain != null) {
          if (!key.startsWith(domain) || key.length()>domain.length() && Character.isDigit(key.charAt(domain.length()))) continue; // K:1 is not K:10
        }
        storedResult.entry entry = (storedResult.entry) result.get(i);
        // An entry without results ends this pass, and the outer loop sleeps for IWT and searches
        // again.
        if (entry.result == null) break;
        Result[] Results = entry.result;

        Object[] records = null;
        try {
          // index picks which of the parent's requests this report follows; r then picks the
          // record handed on to the servants.
          records = Results[index].getRecordArray();
        } catch (RuntimeException e) { // also fewer results than records (firstOnly)
        }
        if (records == null) records = new Object[0];
        if (records.length == 0) b.print(" <i>nothing found.</i> ");
        for (int r = 0; r < records.length; r++) {
          String ht;
          boolean serv = (Servants != null) && (Servants.size() > 0);
          if (serv)
            ht = "found and processing " + getHyperLinkedName() + " result " + r + ": ";
          else
            ht = "found ";
          b.print(ht);
                    b.print("<i>" + Results[index].getReportForRecord(records[r],rLev) + "</i>");
                    if (!serv)b.print("</br>");
        if (Servants != null) {
          for (Iterator iter = Servants.iterator(); iter.hasNext(); ) {
            b.print("<li>");
            agCell cell = (agCell) iter.next();
            cell.writeReport(b, rLev, key + ":" + index, r);
            b.print("</li>");
          }
        }
        }
        done=true;
        break;
      }
      // With no matching entry yet, waits IWT and rescans, so the method returns only after one
      // has been found.
      if (!done){
        try{
          Sleeper.Sleep(IWT);
        }catch(InterruptedException exc){
        }
      }
    }   while (!done);
    b.print("</ul>");
    b.print("\n");
  }

  public void writeReportXML(XMLStream b, String domain, int index) {
    try{
      // Unlike writeReport, this first waits for the whole subtree to be idle.
      waitReady();
      b.open("cell", "name", this.getCellName());
      b.flush();
    boolean done=false;
    do {
      for (int i = 0; i < result.size(); i++) {
        String key = result.getKey(i);
        if (domain != null) {
          if (!key.startsWith(domain) || key.length()>domain.length() && Character.isDigit(key.charAt(domain.length()))) continue; // K:1 is not K:10
        }
        storedResult.entry entry = (storedResult.entry) result.get(i);
        if (entry.result == null) break;
        Result[] Results = entry.result;

        Object[] records = null;
        try {
          records = Results[index].getRecordArray();
        } catch (RuntimeException e) { // also fewer results than records (firstOnly)
        }
        if (records == null) records = new Object[0];
          b.open("result");
        for (int r = 0; r < records.length; r++) {
            b.open("record");
            result.xml_writeReport(agent, b);
            b.close("record");
        if (Servants != null) {
          for (Iterator iter = Servants.iterator(); iter.hasNext(); ) {
              b.open("servants");
            agCell cell = (agCell) iter.next();
              // Servants of a TaskInitiator are searched under this key directly, without the
              // :index suffix.
              if (agent instanceof TaskInitiator){
                cell.writeReportXML(b, key,r);
              }else
            cell.writeReportXML(b, key + ":" + index, r);
              b.close("servants");
          }
        }
        }
          b.close("result");
          b.flush();
        // There is no break here, so every matching entry found in this pass is written.
        done=true;
      }
      if (!done)
        try{
          Sleeper.Sleep(IWT);
        }catch(InterruptedException exc){
        }
    }   while (!done);
        b.close("cell");
    }catch(Exception exc){
      exc.printStackTrace();
  }
    b.flush();
  }

  /**
   * Writes the agent's signature and its request and response structures when they exist, then
   * nests each servant's definition recursively.
   */
  public void writeStructureXML(XMLStream p) {
    p.open("cell_definition","name",getCellName());
    agent.xml_writeAgentSignature(p);
    dStructure str=agent.getRequestDds();
    if (str!=null){
       p.open("request");
       str.writeXML_short(p);
       p.close("request");
    }
    str=agent.getResultDds();
    if (str!=null){
       p.open("response");
       agent.getResultDds().writeXML_short(p);
       p.close("response");
    }
    
    if (Servants != null) {
      for (Iterator iter = Servants.iterator(); iter.hasNext(); ) {
        agCell cell = (agCell) iter.next();
        p.open("servants_definition");
        cell.writeStructureXML(p);
        p.close("servants_definition");
      }
    }
    p.close("cell_definition");
  }

  /**
   * @return the given name of this cell, or the agent name if not set
   */
  public String getCellName() {
    if (given != null)
      return given;
    return agent.getAgentName();
  }

  /**
   * @return a parent agTree instance.
   */
  public Sight.tools.Team.agTree getTree() {
    // Every cell returns the same static agTree instance.
    return agTree.instance;
  }

  public void p(String msg) {
    Output.w("Team", msg);
  }

  /**
   * Interrupts the tree's thread only when it exists and is not already interrupted.
   */
  public void agTreeInterrupt() {
    Thread interruptIt = getTree().agTreeThread;
    if (interruptIt != null) {
      if (!interruptIt.isInterrupted()) {
        Sleeper.interrupt(interruptIt);
      }
    }
  }

  /**
   * The Agent. Does not have to be set on the start.
   */
  public Agent agent;

}
