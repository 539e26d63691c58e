/*
 * Records the chain of steps a task took through the team's cells, plus the request, master
 * request, master record and record number currently in use. Extend leaves the receiver unchanged:
 * it copies the step list into a new Trace and appends there, so one parent trace can branch into
 * one child per record. Clone copies only the steps, so a trace from Extend starts with every
 * current value unset, and each getter throws Error until its setter has been called.
 */
package Sight.tools.Team;

import Sight.Record;
import Sight.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class. Represents execution trace of a task, with all results.
 */
public class Trace implements Serializable {
  List steps = new ArrayList();

  public static class Step implements Serializable {
    public final Request request;
    public final Record response_record;
    /**
     * In agCell.makeTask this is the position of response_record in the master result's record
     * array.
     */
    public final int index;
    public final agCell cell;

    public Step(agCell _cell, Request _request, Record _record, int _index) {
      this.cell = _cell;
      this.request = _request;
      this.response_record = _record;
      this.index = _index;
    }
  }

  public Trace() {

  }

  /**
   * Returns trace item.
   *
   * @param p 0 is the last step, negative values go back from the end.
   * @return trace item
   */
  public Step get(int p) {
    // Maps p to a list position; with three steps, p 0 gives 2, p -2 gives 0, and p 1 or -3 fall
    // outside and throw.
    int i = p + steps.size() - 1;
    if (i < 0 || i >= steps.size())
      throw new Error("Invalid trace item index: " + p + " allowed from -" + (steps.size() - 1) + " to 0");
    return (Step) steps.get(i);
  }

  public Trace Extend(agCell _cell, Request _request, Record _record, int p) {
    Trace n = Clone();
    n.add(_cell, _request, _record, p);
    return n;
  }

  public void add(agCell _cell, Request _request, Record _record, int _index) {
    steps.add(new Step(_cell, _request, _record, _index));
  }

  public Trace Clone() {
    Trace n = new Trace();
    // Both traces then refer to the same Step objects, which are immutable.
    n.steps.addAll(this.steps);
    return n;
  }

  private Request currentRequest;

  public void setCurrentRequest(Request currentRequest) {
    this.currentRequest = currentRequest;
  }

  public Request getCurrentRequest() {
    if (currentRequest == null) throw new Error();
    return currentRequest;
  }

  private Record currentMasterRecord;

  public void setCurrentMasterRecord(Record currentMasterRecord) {
    this.currentMasterRecord = currentMasterRecord;
  }

  public Record getCurrentMasterRecord() {
    if (currentMasterRecord == null) throw new Error();
    return currentMasterRecord;
  }

  private Request currentMasterRequest;

  public void setCurrentMasterRequest(Request currentMasterRequest) {
    this.currentMasterRequest = currentMasterRequest;
  }

  public Request getCurrentMasterRequest() {
    if (currentMasterRequest == null) throw new Error();
    return currentMasterRequest;
  }

  /**
   * -1 marks the value as unset, so -1 itself can never be returned as a record number.
   */
  private int currentMasterRecordNumber = -1;

  public void setCurrentMasterRecordNumber(int currentMasterRecordNumber) {
    this.currentMasterRecordNumber = currentMasterRecordNumber;
  }

  public int getCurrentMasterRecordNumber() {
    if (currentMasterRecordNumber == -1) throw new Error();
    return currentMasterRecordNumber;
  }
}
