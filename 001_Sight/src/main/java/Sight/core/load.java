package Sight.core;

import Sight.Agents.Agent;
import Sight.Agents.Clones.Clone;
import Sight.Agents.util.Pind;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

  // call load.pass(), load.release()
  /**
  Lets one thread at a time pass per agent class. A different thread
  asking for the same agent class waits until the pass is released or
  the holder's entry is older than 120 seconds.
  */

class load{

  private static Map  history=Collections.synchronizedMap(new TreeMap());

  static String Security="Security";

  public static void pass(Agent agent){
    String aid=agent.getClass().getName();
    try{
      // A random delay of up to 1 s staggers threads that start together before they check the
      // map.
      Thread.sleep((long) (1000*Math.random()));

      hc_entry e=(hc_entry)history.get(aid);
      p("passing "+aid+":"+e);
      //
      // two agents are in a conflicting position.
      //
      if(e!=null){
        // If the same thread enters again, its entry is renewed and it proceeds without waiting.
        if(e.thread.equals(Thread.currentThread().getName())){
          history.put(aid,new hc_entry());
          p(aid+" the same thread re-enters security pass.");
          return;
        }

        p("The new task for "+aid+":"+e+" temporary suspended by security manager.");

        // Waiting ends when the entry is removed or is 120 s old.
        while((e=(hc_entry)history.get(aid))!=null &&
              e.age()<120){
          Pind.Net("",Pind.STOP,aid+" "+Long.toString(120-e.age()));
          Thread.sleep(1000+(long)(3000*Math.random()));
        }
      }
      // The entry is written even when the old holder is only stale, so after the timeout two
      // threads may both be running.
      history.put(aid,e=new hc_entry());
      p(aid+":"+e+" is allowed to proceed.");
      // push, so it won't allow the same agent twice

    } catch(InterruptedException ex){
      // An interrupt skips the wait and returns without recording an entry.
      p(aid+" Thread forcibly launched.");
    }
  }

  public static void release(Agent agent){
    // Removal is by class name and does not check which thread holds the entry.
    history.remove(agent.getClass().getName());
  }

  public static void main(String[] args){
    final Clone c1=new Clone("AC018608");
    final Clone c2=new Clone("AC018607");
    final Clone c3=new Clone("AC018609");
    final Clone c4=new Clone("AC080009");

    new Thread(){public void run(){c1.getSequence();}}.start();
    new Thread(){public void run(){c2.getSequence();}}.start();
    new Thread(){public void run(){c3.getSequence();}}.start();
    new Thread(){public void run(){c4.getSequence();}}.start();
  }

  public static void p(String s) {System.out.println(s);}
}
