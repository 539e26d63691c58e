package Sight.core;

import Sight.Agents.Agent;
import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.Agents.util.robotInfo;
import Sight.Agents.util.xReader;
import Sight.Structures.AMap;
import Sight.Structures.Strings;
import Sight.io.Output;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sight Robot
 *
 * <p>Shell for robots and agents.
 *
 */

abstract class Robot implements Serializable {

  /**
   * base URL set for this agent
   */
 private URL base=null;

 /**
  * Sets base URL for this agent.
  * @param _base URL to set.
  */
 protected void setBase(String _base) throws MalformedURLException {
   // Null, empty or blank input leaves the current base unchanged, so a base once set cannot be
   // cleared through this method.
   if(_base!=null && _base.trim().length()>0)
     base=new URL(_base);
 }

 protected URL getBase(){
   return base;
 }

 /** creates a full qualified URL in the enviromnent having a base.
   * @throws MalformedURLException If the url cannot be resolved.
   */
 public URL mkURL(String url) throws MalformedURLException {
   try{
     // Without a base the string must be an absolute URL; with a base, relative strings are
     // resolved against it.
     if(base==null)return new URL(url);
     else return new URL(base,url);
   }catch(MalformedURLException exc){
     // The failure is reported and printed, then the original exception is rethrown so callers
     // still see it.
     error("Malformed url: "+url);
     System.out.println("Unable to resolve "+url+" base "+base);
     throw exc;
   }
 }


 /** polite information block
  * @serial
  */
 public robotInfo info = new robotInfo();

 public static int SEC=1000;

  /** Interface for child classes to open reader.
   * @param _URL String representation of a valid URL.
   * @throws Exception Access permission problems or connection error.
   */
  public xReader OpenReader(String _URL) throws Exception{
    return _OpenReader(_URL);
  }

  /**
   * The pass taken in security() is released only when the URL is malformed; on success it stays
   * held until something else releases it.
   */
  private xReader _OpenReader(String _URL) throws Exception {
    try {
      security();
      // url() runs before the reader is built, so the shown URL may be one that then fails to
      // open.
      url(_URL);
      return new xReader(_URL,(Agent)this);
    } catch(MalformedURLException exc){
      // The class pass is released before throwing, so other threads of this agent class need not
      // wait out the 120 s timeout.
      load.release((Agent)this);
      error("Malformed url: "+_URL);
      throw new FatalAgentException("Malformed URL: "+_URL);
    }
  }

 /** interface for post method. Posts the parameters to the server as a form.
   * @param parameters parameters to use in the call
 * @param _URL String representation of a valid URL with no parameters.
 * @throws Exception Access permission problems or connection error.
   */
  public xReader OpenReader(AMap parameters, String _URL) throws Exception{
   return  _OpenReader(parameters, _URL);
  }

  /**
   * Any failure after this point releases the pass, logs the error and rethrows it unchanged.
   */
  private xReader _OpenReader(AMap parameters, String _URL) throws Exception {
  try {
    URLConnection conn=null;
    // The length sent below is the character count of this string; it matches the byte count only
    // when the string is all single-byte characters.
    String line=parameters.getPostString();
    URL url;
    try {
      url=mkURL(_URL);
    }catch(MalformedURLException me){
      // A malformed URL fails here, before security() is called, so the release in the catch below
      // drops a pass this call never took.
      throw new FatalAgentException("Malformed url "+_URL,me);
    }

    security();
    conn = url.openConnection();
    conn.setRequestProperty("Content-length", Integer.toString(line.length()));
    conn.setAllowUserInteraction(false);
    conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
    // Output must be enabled before getOutputStream() is called, and the headers must be set
    // before the stream is opened.
    conn.setDoOutput(true);

    url(_URL);
    Pind.show_r(conn);

    OutputStreamWriter wr = 
      new OutputStreamWriter(conn.getOutputStream());
    wr.write(line);
    wr.flush();
    // The body must be fully written and closed before the response is read, so this comes before
    // the xReader is built.
    wr.close();

    // The cast assumes an HTTP URL; other schemes throw ClassCastException, which the catch below
    // handles by releasing and rethrowing.
    return new xReader((HttpURLConnection)conn,(Agent) this);
  } catch(Exception exc){
     load.release((Agent)this);
     error(exc);
     throw exc;
  }
}


/** Sets the series of waiting times between calls.
 *
 * @throws FatalAgentException If the series is not accepted by validation.
 */  
  public void setWaitingTimeSeries(int[] times) throws FatalAgentException{
    // The old series is kept so it can be restored if validation rejects the new one, leaving info
    // unchanged on failure.
    int ot[]=info.waitingTimesSeries;
    info.waitingTimesSeries=times;
    String msg=info.validate();
    if(msg!=null){
      info.waitingTimesSeries=ot;
      throw new FatalAgentException(msg);
    }
  }

  /**
   * Returns a copy, so callers cannot change the stored series through the returned array.
   */
  public int[] getWaitingTimeSeries(){
    int rt[]=new int[info.waitingTimesSeries.length];
    for(int i=0;i<rt.length;i++)
      rt[i]=info.waitingTimesSeries[i];
    return rt;
  }

  /** Shows the url (at most 200 characters) in Pind.
   */
  public void url(String r) {
    String s=r;
    // Only the first 200 characters are shown; a null r throws NullPointerException.
    if(s.length()>200)s=s.substring(0,200);
    Pind.show_ra(s);
    Pind.setAgent((Agent)this);
  }

  public static transient PrintStream logfile = null;

  public static void setLogfile(String file) {
    try {
      // Any earlier log stream is closed before being replaced; if the new file cannot be opened,
      // logfile keeps pointing at the closed stream.
      if(logfile!=null)logfile.close();
      logfile = new PrintStream(new FileOutputStream(file));
    } catch(IOException ioex){
      error(ioex);
      System.out.println("Error opening log file "+file);
    }
  }

  public static void log(Object log){
    try{
      // The first call opens "Robot.log" in the working directory and truncates any existing file.
      if(logfile==null)logfile = new PrintStream(new FileOutputStream( "Robot.log"));
      if(logfile!=null) logfile.println(log.toString());
    } catch(IOException ioex){
      error(ioex);
      System.out.println("Error opening log file Robot.log");
    }
  }

  private transient String nameCache=null;

  public String getAgentName(){
    return getClass().getName();
  }

  public void p(String o){
    Output.w(getAgentName(),o);
  }

  public void p(Exception o){
    Output.w(getAgentName(),o);
  }
  
  public void p(Strings o){
    Output.w(getAgentName(),o);
  }

  /**
   * Passes the security check for this agent.
   */
  public void Security(){
    security();
  }

  private void security(){
    load.pass((Agent)this);
  }

  private boolean securityLock=false;

  public void setLock(){
    securityLock=true;
  }

  /**
   * After setLock() the pass is never released here; a warning is written instead.
   */
  private void security_done(){
    if(!securityLock)
      load.release((Agent)this);
    else
      Output.w("Security",getClass().getName()+" is not unlockable.");
  }

  public static void error(Object err){
    Output.e(err);
  }

}
