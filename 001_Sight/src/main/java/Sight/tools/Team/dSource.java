/*
 * Pairs a pnAgent with the distance that dConnection.toJava uses as the trace.get index.
 */
package Sight.tools.Team;

import java.io.Serializable;

public class dSource implements Serializable
 {
  public int distance;
  public pnAgent pn_agent;

  public dSource(pnAgent _agent,int _distance)
   {
    pn_agent = _agent;
    distance = _distance;
   }
 }
