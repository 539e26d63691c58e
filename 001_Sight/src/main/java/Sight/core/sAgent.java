/*
 * Gives concrete agents a shared base on top of iAgent: a name and an HTML signature, cache access
 * that can be switched off, and several ways to open an xReader. Most public methods pass straight
 * to the superclass. OpenReader(AMap) tries a Connector first, then a command run over ssh or on
 * the local machine, and otherwise an HTTP request handled by the superclass. post and readContent
 * run that reader inside a Capricorn and gather its lines. Two static collections are shared by
 * every instance: the connector registry and the set of stopped thread names.
 */
package Sight.core;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.ServerResponse;
import Sight.Agents.util.Capricorn;
import Sight.Agents.util.Executor;
import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.Agents.util.xReader;
import Sight.Structures.AMap;
import Sight.Structures.Connector;
import Sight.Structures.Strings;
import Sight.dds.dStructure;
import Sight.io.file.XMLStream;
import Sight.util.j2x;
import Sight.util.ssh.Server;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Collects most important features of many Agents.<p>
 */

public abstract class sAgent extends iAgent implements Serializable {


    public Object go(Object request)throws Exception{
        return super.go(request);
    }
    public Object go(Object request, String requestor)throws Exception{
        return super.go(request, requestor);
    }

    /**
     * signature URL of the master (expert) page running the agent.
     */
    public String getMasterURL(){  return MasterURL;}
    public String getFormURL() { return super.getFormURL();}

    /**
     * Returns "" when basedOn is null or its text is empty. At level 2 or above the HTML signature
     * goes in front: "x" at level 2 gives signature + "x", and at level 1 gives just "x".
     */
    public String getReport(Object basedOn, int level){
        String s = basedOn == null ? "" : basedOn.toString();
        if(s.length()==0) return "";
        if(basedOn !=null)
            if(level>=2) return getHTMLSignature() + s ;
            else return s;
        else return "";
    }



    /**
     * The name becomes a link only when the master URL has non-blank text. Otherwise the name is
     * shown in bold italics with no link.
     */
    public String getHTMLSignature(){
        String url= getMasterURL();
        if(url !=null && url.trim().length()>0)
               return "<I><B><a href=\""+getMasterURL()+"\">"+getAgentName()+":</a>  </B></I> ";
        else   return "<I><B>"+getAgentName()+": </B></I> ";
    }




    public void setAgentName(String newName){name=newName;}
    /**
     * A null or empty name falls back to the runtime class name, so a name is always returned.
     */
    public String getAgentName(){
        if(name == null || name.length()==0) return getClass().getName();
                                        else return name;
    }
    private String MasterURL = "";
    private String name, description;

    public void setMasterURL(String newMasterURL) {
        MasterURL = newMasterURL;
    }

    public void setFormURL(String newFormURL) {
        super.setFormURL(newFormURL);
    }

    public void setDescription(String newDescription) {
        description = newDescription;
    }

    public String getDescription(){
        return description;
    }


    /**
     * Both flags start true, and only a Wrapper instance can change them through the setters
     * below.
     */
    private boolean writeCache=true, readCache=true;

    /**
     * Create a proper agent instance by the class name
     */
    public static sAgent getAgent( String agentClassName ){
          // newInstance needs an accessible no-argument constructor. Any failure, including a
          // class that is not an sAgent, is rethrown as an Error that keeps the cause.
          try{  return (sAgent)Class.forName(agentClassName).newInstance();
          }catch (Exception exc){
            throw new Error("Unable to create "+agentClassName, exc);
          }
    }



    public final void put_cache(Object key, Object value){
       // When writing is disabled the value is dropped without notice.
       if(isWriteCache())
          super.put_cache(key, value);
    }


    public final Object get_cache(Object key){
       // When reading is disabled this returns null without looking at the superclass cache.
       if(isReadCache()) return super.get_cache(key);
       else return null;
    }

    public void disableRobot(){
        super.disableRobot();

    }
    /**
     * Any CharSequence is accepted. Any other object is accepted only if its class is nested
     * directly in this agent's runtime class and its name ends in "Request", such as
     * MyAgent.SearchRequest for MyAgent. A top-level class has a null declaring class and is
     * rejected. A null argument fails with NullPointerException at getClass.
     */
    public boolean requestTypeSupported(Object o){
       if(o instanceof CharSequence) return true; // default

       Class declarator = o.getClass().getDeclaringClass();
       if(getClass().equals( declarator ) && o.getClass().getName().endsWith("Request") ) return true;
       else return false;
    }

    public synchronized void p(Exception o) {

        super.p(o);
    }


    /**
     * Sends the call to the String or AMap overload; any other type raises an Error that names its
     * class.
     */
    public xReader OpenReader(Object from) throws Exception {

        if (from instanceof String) return OpenReader((String) from);
        if (from instanceof AMap)   return OpenReader((AMap) from);
        throw new Error("Only String or AMap are supported by Agent.OpenReader(..) " +
                            " but " + from.getClass().getName() + " passed.");

    }


    public xReader OpenReader(String _URL) throws Exception {

         return super.OpenReader(_URL);

    }


    public xReader OpenReader(AMap parameters) throws Exception {

        // getConnectURL returns null when exe:command is set, and the command branch does not use
        // the URL.
        String url = getConnectURL(parameters);
        return OpenReader(parameters, url);
    }


    /**
     * Precedence: a Connector held in the parameters, then exe:command (over ssh when ssh:host is
     * set, locally otherwise), then an HTTP post or get.
     */
    public xReader OpenReader(AMap parameters, String url) throws Exception {

        Connector connector = parameters.getConnector();

        if (connector != null) {
            Reader reader = connector.openStream(parameters, this);
            // The connector's reader is wrapped unless it is already an xReader.
            if (reader instanceof xReader) return (xReader) reader;
            else return new xReader(reader, (Agent)this);
        }


        final String command = parameters.get("exe:command");
        if (command != null) {

            String sshHost = parameters.get("ssh:host");

            if (sshHost != null) {

                System.out.println("connecting " + sshHost);
                Pind.Net("ssh " + sshHost, Pind.NET_CGI, command);

                String sPort = parameters.get("ssh:port");
                // The port defaults to 22 and is trimmed before parsing; text that is not a number
                // throws NumberFormatException.
                int port = sPort == null ? 22 : Integer.parseInt(sPort.trim());

                String password = parameters.get("ssh:password");
                String prolog = parameters.get("ssh:prolog");
                String epilog = parameters.get("ssh:epilog");

                Server ssh = new Server(sshHost, port, password);

                String exeString = parameters.getExeString(ssh);
                // prolog, the command and epilog run as one script joined by newlines, and all of
                // its output is held in memory as one String.
                String r = ssh.execute(prolog + "\n" + exeString + "\n" + epilog);

                Pind.Net("Deleting request files", Pind.INDEXING, command);

                // Cleanup happens before returning because the remote output is already fully
                // read: request files are deleted and the session is closed.
                AMap.deleteRequest(exeString, ssh);
                ssh.disconnect();

                Pind.Net("Done", Pind.NET_OFF, command);

                return new xReader(new ByteArrayInputStream(r.getBytes()), (Agent)this);

            } else {


                Pind.Net("Executing", Pind.RAM, command);

                final String exeString = parameters.getExeString(null);


                // The local process stream is returned while still open, so deleting the request
                // files is deferred to the close listener and happens only once the caller closes
                // the reader.
                InputStream rdr = Executor.execOpeningStream(exeString);

                Pind.Net("Finished", Pind.NET_OFF, command);

                return new xReader(rdr, (Agent)this, new xReader.closeListener() {
                    public void closed() {
                        p("Closing local session " );
                        AMap.deleteRequest(exeString, null);
                    }
                });
            }
        } else {


            String master = parameters.get("connect:master");
            // Also changes this agent's master URL, which later shows in getHTMLSignature.
            if (master != null) setMasterURL(master);

            String action = parameters.get("connect:action");
            // A missing action is treated as post.
            if (action == null || action.equalsIgnoreCase("post")) return super.OpenReader(parameters, url);


            else if (action.equalsIgnoreCase("get")) {

                String para = parameters.getPostString();
                // For get, the post string is added as a query after "?" only when it is
                // non-empty.
                if (para.length() > 0)   return super.OpenReader(url + "?" + para);


                return super.OpenReader(url);

            } else
                throw new FatalAgentException("Invalid action: " + action);
        }
    }

    public synchronized void p(Strings o) {

        super.p(o);
    }

    public synchronized void p(String o) {

        super.p(o);
    }


    public final void setWaitingTimeSeries(int[] times) throws FatalAgentException {
        super.setWaitingTimeSeries(times);
    }

    public final int[] getWaitingTimeSeries() {
        return super.getWaitingTimeSeries();
    }

    /**
     * A String is returned as it is. For an AMap: null if exe:command is set, otherwise
     * connect:url if non-empty, otherwise prefix + identifier + suffix, where a missing identifier
     * or suffix counts as "". For example, prefix "p/", identifier "42" and suffix ".x" give
     * "p/42.x". With no prefix the result is null, as it is for any other type.
     */
    public String getConnectURL(Object from) {
        if (from instanceof String) return (String) from;

        if (from instanceof AMap) {

            AMap m = (AMap) from;
            if (m.get("exe:command") != null) return null;

            String url = m.get("connect:url");

            if (url != null && url.length() > 0) return url;

            String prefix = m.get("url:prefix");
            String suffix = m.get("url:suffix");
            String id = m.get("url:identifier");
            if (suffix == null) suffix = "";
            if (id == null) id = "";
            if (prefix != null) return prefix + id + suffix;
            else return null;
        }

        else return null;
    }


    /**
     * Both return null here; subclasses can override them to describe their structures.
     */
    public dStructure getResultDds(){       return null;}
    public dStructure getRequestDds(){      return null;}


    public void setWriteCache(boolean newWriteCache) {
      // When called on an agent that is not a Wrapper, this only prints a message and the flag
      // stays as it was.
      if(!(this instanceof Wrapper))
           System.out.println("Cache blocking is permitted only for wrappers.");
      else
        writeCache = newWriteCache;
    }
    public boolean isWriteCache() { return writeCache;    }
    public void setReadCache(boolean newReadCache) {
       if(!(this instanceof Wrapper))
           System.out.println("Cache blocking is permitted only for wrappers.");
       else
         readCache = newReadCache;
    }
    /** whether results are read from the cache **/
    public boolean isReadCache() { return readCache;    }



    /**
     * Records the thread name in the static set, so it is visible to every agent instance.
     */
    public synchronized void forcedTermination(Thread t){
        stoppedThreads.add(t.getName());
    }

    /**
     * A TreeSet, so names are kept sorted and a repeated name is stored once.
     */
    public static Collection stoppedThreads = new TreeSet();


    /**
     * The subclass section is written inside the agent element, after the common fields and before
     * the element is closed.
     */
    public void xml_writeAgentSignature(XMLStream p){
        p.open("agent");
        p.field("class", this.getClass().getName());
        p.field("master_url", getMasterURL());
        p.field("connect_url", getFormURL());
        p.field("def", getDescription());

        xml_writeAgentSignatureSpecificSection(p);

        p.close("agent");
    }

    /**
     * Empty by default; subclasses add their own fields here.
     */
    public void xml_writeAgentSignatureSpecificSection(XMLStream s){}
    public void xml_writeReport(XMLStream p, Object v){
        j2x.write(p,v);
    }

    public final void setCacheExpirationTime(final int cacheExpirationTime) {
        super.setCacheExpirationTime(cacheExpirationTime);
    }

    public final int getCacheExpirationTime() {
        return super.getCacheExpirationTime();
    }


   public Strings post(final AMap parameters)throws FatalAgentException {

      // Marks network activity for the form URL. NET_OFF is signalled only if Try returns, because
      // an exception skips the later call.
      Pind.Net(getFormURL(), Pind.NET_CGI, "");

      Strings r= (Strings)new Capricorn((Agent)this){
        public Object run()throws Exception{

            Strings sr = new Strings(100,1000);

            // parameters goes through OpenReader(AMap), so connector, command or HTTP rules all
            // apply.
            xReader reader = sAgent.this.OpenReader(parameters);

            String s;
            while((s=reader.readLine()) !=null) sr.add(s);
            reader.close();

              return sr;
        }
     }.Try();

      Pind.Net(getFormURL(), Pind.NET_OFF, "");

      return r;

 }


   /**
    * url may be a String or an AMap, as OpenReader(Object) allows.
    */
   public ServerResponse readContent(final Object url) throws FatalAgentException {

      return (ServerResponse)new Capricorn((Agent)this){
         public Object run()throws Exception{


            xReader reader = sAgent.this.OpenReader(url);

            StringBuffer b = new StringBuffer(5000);
            int N=0;
            String s;
            while((s=reader.readLine()) !=null){
                // Every line, including the last, ends with '\n' in the buffer.
                b.append(s); b.append('\n');
                N++;
                // Progress is reported every ten lines: 25 lines report at 10 and 20.
                if((N%10)==0) Pind.netProgress(N);
            }

            reader.close();

            // The reader is already closed when it is passed to ServerResponse along with the
            // text.
            return new ServerResponse(reader, b);
         }
      }.Try();
    }


    /**
     * Created on first addConnector and keyed in sorted order.
     */
    public static java.util.Map Connectors = null;

    public static void addConnector(String key, Object connector){
        if(Connectors == null)
          Connectors = new TreeMap();
        // A key that is already present has its connector replaced.
        Connectors.put(key, connector);
    }
    public static Object getConnector(String key){
        // Returns null both before any registration and for a key that is unknown.
        if(Connectors == null) return null;
        else return Connectors.get(key);
    }
}
