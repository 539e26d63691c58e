package Sight.core;

/**
 * Sight HashCellEntry
 * 
 * Security entry to check if two thread conflicting
 * 
 *
 */


 class hc_entry{
  public hc_entry(long ct){
    time=ct;
    // The holder is identified by thread name, so two threads with the same name count as one.
    thread=Thread.currentThread().getName();
  }

  public hc_entry(){
    this(System.currentTimeMillis());
  }

  long time=0;
  String thread="";

  /**
   * Age in whole seconds, rounded down; for example 119999 ms gives 119.
   */
  long age(){
    return (System.currentTimeMillis()-time)/1000;
  }

  public String toString(){
    return thread+" time "+time;
  }

}
