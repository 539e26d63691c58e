package Sight.tools.Team;

import Sight.Agents.Agent;
import Sight.Result;
import Sight.io.file.XMLStream;

import java.util.ArrayList;

/** Results one team cell has produced, kept in the order of their task keys. */
public class storedResult {
  public static class entry {
    public String key;
    public Result[] result;
    entry(String _key, Result[] _result) { key=_key; result=_result; }
  }
  ArrayList entries= new ArrayList();

  /** runner threads add while the tree thread reads, so all methods are synchronized */
  public synchronized void add(Result[] results, String key) {
    // Keys are ordered by String.compareTo, so "t10" sorts before "t2". A key equal to stored ones
    // is inserted before them.
    int i=0;
    while (i<entries.size() && getKey(i).compareTo(key)<0) i++;
    entries.add(i, new entry(key, results));
  }
  public synchronized void clear() {
    entries.clear();
  }
  public synchronized int size() {
    return entries.size();
  }
  public synchronized String getKey(int i) {
    return ((entry)entries.get(i)).key;
  }
  public synchronized Object get(int i) {
    return entries.get(i);
  }
  public synchronized void xml_writeReport(Agent agent, XMLStream p) {
    for (int i=0; i<entries.size(); i++) {
      entry e= (entry)entries.get(i);
      p.open("entry", "key", e.key);
      // A null result array or null element writes nothing, but the entry element is still
      // written.
      for (int j=0; e.result!=null && j<e.result.length; j++)
        if (e.result[j]!=null) agent.xml_writeReport(p, e.result[j]);
      p.close("entry");
    }
  }
}
