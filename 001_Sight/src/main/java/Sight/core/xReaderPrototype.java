/*
 * Reads text one character at a time through BufferedReader.read over a placeholder not_reader
 * with a buffer of 2. Each call waits while Pind.readEnabled is false and then returns one line.
 * On close it gives the agent, if one was set, to load.release and marks itself closed.
 */
package Sight.core;

import Sight.Agents.Agent;
import Sight.Agents.util.Pind;
import Sight.util.Sleeper;

import java.io.BufferedReader;
import java.io.IOException;

public class xReaderPrototype extends BufferedReader{


  private Agent agent     = null;
  private boolean closed = false;
  private StringBuffer b = null;

  public xReaderPrototype (Agent by){

    this();

    this.agent = by;

  }

  public xReaderPrototype(){
          super(not_reader, 2);
          b = getStringBuffer(200);

  }



  public void close(){

     if(agent != null) load.release(agent);

     closed=true;
     b=null;
  }



  public void finalize(){ close();}


  /**
   * read() returning -1 at end of stream becomes this value after the cast to char.
   */
  final static char eof = (char)65535;

  /**
   * A line ends at '\n' or end of stream, and '\r' is kept. A last line with no newline is still
   * returned, and null comes only at end of stream with nothing buffered. Every returned line is
   * passed to Pind.show_r.
   */
  public String readLine()throws IOException{

    if(closed) throw new Error("Stream closed.");

    while(!Pind.readEnabled) {
        try {
            Sleeper.Sleep(100);
        } catch (InterruptedException e) {}
    }


    b.setLength(0);

    while(true){

      char rc = (char)read();

      if(rc == eof || rc =='\n'){ String s = b.toString();

      if(s.length()==0 && rc ==eof) return null;
      else{
            Pind.show_r(s);
            return s;
          }
      }
      b.append( rc );
    }
  }

  public StringBuffer getStringBuffer(int size){
        return new StringBuffer(size);
  }


  private static not_reader not_reader = new not_reader();


}
