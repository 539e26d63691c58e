/*
 * Describes one data link, copying master_field of a master agent, found through dSource, into
 * slave_field, and renders it as a Java statement. toJava chooses the master class's Request and
 * the trace entry's request, or Record and response_record. Example: a request link from class a.B
 * at distance 2, x into y, gives ".y =((a.B\n .Request) (trace.get(2).request)).x.toString();".
 */
package Sight.tools.Team;

import java.io.Serializable;

public class dConnection implements Serializable
 {
  public String master_field;
  public String slave_field;
  public boolean   isRequest;

  public dSource master;
  
  public String toJava()
   {
	String master_class=master.pn_agent.getAgent().getClass().getName();
    if(isRequest)
     {
		 return    "."+slave_field+" =((" +
		 (
		                 master_class
		                 +
                            "\n           .Request) (trace.get("+
                            master.distance+
                            ").request))."+
		                    master_field+
		                    ".toString();");
		 }
	 else
	     {return
		                "."+slave_field+" =((" +
		  (
                        master_class
		     			+
		                  "\n           .Record) (trace.get("+
                            master.distance+
                            ").response_record))."+
		                     master_field+
		                     ".toString();");
		                 }
   }

  public String toString(){return toJava();}
 }
