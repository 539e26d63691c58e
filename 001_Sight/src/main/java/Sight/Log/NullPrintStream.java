package Sight.Log;

import java.io.PrintStream;

/**
 A print stream that ignores printed strings.
*/
class NullPrintStream extends PrintStream{
  /**
   * System.out is only the target for the overloads not overridden here; print(String) and
   * println(String) drop their text.
   */
  public NullPrintStream(){
   super(System.out);
  }

  public void print(String title){

  }
  public void println(String title){

  }
  /**
   * Leaves the wrapped System.out open.
   */
  public void close(){

  }
 }
