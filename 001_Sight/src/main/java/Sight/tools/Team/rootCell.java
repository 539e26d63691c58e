package Sight.tools.Team;

import Sight.Request;
import Sight.Result;

/** Top of a running team: its agent is the TaskInitiator, whose tasks go to the servants. */
public class rootCell extends agCell {
  /**
   * Stores the task under key and hands it to the servants as record set 0 of that key, so the
   * reports find the servant results under key+":0". The initiator has no request, so the trace
   * gets an empty one.
   */
  public void sendToServants(Result result, String key) {
    this.key= key;
    submitted= true;
    clean= false;
    resultDone(new Result[]{result}, key, false);
    Trace trace= new Trace();
    trace.setCurrentMasterRequest(new Request(){});
    // This is record set 0 of the key: key "t1" sends the servants "t1:0".
    sendToServants(trace, result, key+":0");
  }
}
