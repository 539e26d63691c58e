package Sight.core;

import Sight.Agents.Statistics.Sessions;
import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.io.Output;
import Sight.util.Caching.Cache;
import Sight.util.Options;
import Sight.util.Platform;
import Sight.util.Sleeper;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sight Agent
 *
 * <p>Base Agent class
 * <OL>
 * <LI> Agent/Robot communications
 * <LI> Base set-ups for puliteness
 * </OL>
 *
 */
abstract class iAgent extends Robot {

  private String _URL = null;

  public void setFormURL(String newFormURL){
    _URL = newFormURL;
    try{
      // Only the first form URL becomes the base; later calls change _URL but keep the existing
      // base.
      if(getBase()==null)setBase(_URL);
    } catch(MalformedURLException exc){
      Output.e( "Invalid for url "+_URL);
      Output.e(exc);
    }
  }
  
  protected String getFormURL(){
    return _URL;
  }

  private iAgent(String url){
    this();
    this._URL=url;
  }

  protected iAgent(){
  }

  /**
   * Cache agent writes all his derived values into the cache storage.
   */

  protected transient Cache cache=null;

  /**
   * Sets up the cache for this agent
   */
  private void activateCache(){
    // The cache name comes from the class name with dots replaced, for example a.b.C becomes
    // a_b_C, so all instances of a class share one cache.
    String cacheName=getClass().getName().replace('.','_');
    cache=Cache.getCache(cacheName);
    p("Activating cache "+cacheName);
  }

  /**
   * Puts an object into the current agent cache indexed by key.
   */
  protected void put_cache(Object key,Object value){
    if(cache==null)activateCache();
    if(cache!=null) {
      cache.put(key,value);
      Output.w("Cache","put "+getAgentName()+":"+key);
      if(value!=null) Output.w("Cache",value);
      else Output.w("Cache","   null stored.");
    }
  }

  /**
   * Gets an object from the Agent cache.
   */
  protected Object get_cache(Object key){
    if(cache==null)activateCache();
    if(cache==null)return null;
    // The expiration time is pushed to the cache on every read, so a change takes effect at the
    // next get.
    cache.setCacheExpirationTime(getCacheExpirationTime());
    Output.w("Cache","get "+getAgentName()+":"+key);
    Object o=cache.get(key);
    if(o!=null)Output.w("Cache",o);
    else Output.w("Cache","   null returned.");
    return o;
  }

  private int CacheExpirationTime=42;
  /**
   * Sets the agent cache expiration time in days. Default value is 42 days.
   * @param cacheExpirationTime in days. Values below 1 are replaced by the default.
   */
  public void setCacheExpirationTime(int cacheExpirationTime){
    if(cacheExpirationTime < 1){
      System.out.println("Invalid cache expiration time "+cacheExpirationTime+", default value 42 days is used.");
      cacheExpirationTime = 42;
    }
    this.CacheExpirationTime = cacheExpirationTime;
  }
  /**
   * Returns the agent cache expiration time in days.
   */
  public int getCacheExpirationTime(){
    return CacheExpirationTime;
  }

 /**
  * Finds substring in string starting at fromIndex 
  * between strings "left" and then "right"
  *
  * in -> x, fiolowing substring in this cases
  *       //.begin
  *       left
  *            ....
  *       right .... 
 */

  protected static String between(String x,
                                  int fromIndex,
                                  String left,
                                  String right) throws Exception {
     // Searching for right starts after the end of left, so end is never smaller than begin and
     // the check below never fires.
     int begin=x.indexOf(left,fromIndex);
     if(begin<0)throw new Exception(left+" nf in "+x);
     begin+=left.length();
     int end=x.indexOf(right,begin);
     if(end<0) throw new Exception(right+" nf in "+x);
     if(end<begin)throw new Exception(right+" more left than "+left+" in "+x);

     // Returns the text strictly between the delimiters; it may be empty when right directly
     // follows left.
     return x.substring(begin,end);
  }

  /**
   * Sleeps for msec milliseconds, showing the net as resting.
   */
  protected final void sleep(long msec){  
    sleep(msec,Pind.NET_RESTING);    
  }

  /**
   * Sleeps for msec milliseconds, showing WaitCode in Pind.
   */
  protected final void sleep(long msec, int WaitCode){
    // A garbage collection is requested before every sleep, so even short sleeps pay that cost.
    Platform.gc();
    try{
        Pind.Net(_URL,
                 WaitCode,
                 getAgentName()+" "+(msec/1000)+" s");
        if(Pind.Frame!=null) Pind.Frame.repaintNetIcon();
        // An interrupt ends the sleep early; it is only logged and is not propagated.
        Sleeper.Sleep(msec);
    }catch(InterruptedException iex){
      p("Waking..");
    }
  }


  /**
  this method should be implemented for all classes that
  are expected to use caches, as a transform method
  */
  protected Object go(Object request) throws Exception {
    String msg="go method is not implemented for "+getClass().getName();
    System.out.println(msg);
    throw new Exception(msg);
  }

  /** transform with cacheing
  * @param key must be unique
  */
  protected Object go(Object request,String key) throws Exception {
    if(key==null) return go(request);

    Object o=get_cache(key);
    // A cached null cannot be told apart from a miss, so a null result is computed again on every
    // call.
    if(o!=null)return  o;

    // When the agent class is disabled a cache miss returns null, and nothing is computed or
    // stored.
    if(Options.isDisabled(this.getClass())) return null;
    long duration=System.currentTimeMillis();
    o=go(request);
    // Only real computations are timed and recorded; cache hits are not counted in Sessions.
    Sessions.update(getAgentName(),(System.currentTimeMillis()-duration));
    put_cache(key,o);
    return o;
  }

  /**
  agent main address
   */
  protected String getMasterURL(){return "";}

  class usageRecord{
    int N=0;
  }

  /**
   * The map is static and keyed by agent name, so counts are shared by all instances of a class
   * for the life of the JVM, and the map is not synchronized.
   */
  private static Map u_agents=new TreeMap<>();
  /**
   * used is a method to keep a track of how many times
   * an agent was used in a session.
   * First call returns 0, second returns 1, and so on.
   */
  protected final int used(){
    usageRecord u=(usageRecord) u_agents.get(getAgentName());
    // The first call creates the record and returns 0; later calls return 1, 2, and so on.
    if(u==null) {u_agents.put(getAgentName(),new usageRecord()); return 0;}
    u.N++;return u.N;
  }

  /**
   * Counts the usage; from the 64th use on it waits up to 60 s in 2 s steps.
   */
  final void iWait() {
    int N=used();
    if(N<64)return;
    // The wait in seconds is the use count, capped at 60; for N=64 it waits 60 s in thirty 2 s
    // steps.
    int S=N;if(S>60)S=60;
    for(; S>0; S-=2){
      Pind.Net("",Pind.NET_OFF,getAgentName()+" "+S+" s");
      try{Thread.sleep(2000);}
      catch(java.lang.InterruptedException ex){p("Waking..");}
    }
  }

  /**
   * this method is invoked when iAgent find out from resource that Agent should be disabled
   */
  protected void disableRobot() {
    if(Pind.isAutoDisabling())
      Pind.Disable(this.getClass());
  }

  public void setWaitingTimeSeries(int[] times) throws FatalAgentException{
    super.setWaitingTimeSeries(times);
  }

  private int cacheExpirationTime=42;

}
