package Sight.Agents.Redirectors;

/**
 * A redirection instruction found in a temporary page: 
 * either a location to go to or a form to submit, after a waiting period.
 */
public class Redirection {
	public Redirection() {}
	
	public Redirection(String url,String explain) {
		// Without a given wait, the default is 120 seconds.
		this(url,120,explain);
	}
	
	public Redirection(String url, int waitFor, String explain) {
		this.url = url;  
		this.waitFor = waitFor;
		this.explain = explain;
	}
	
	public Redirection(int form, int waitForSeconds, String explain) {
		this.url = null;
		this.form  = form;
		this.explain  = explain;
		this.waitFor = waitForSeconds;
	}
	
	/** Description of where the redirection was found. */
	public String explain = "";
	
	/** Location to go to. */
	public String url = null;
	/** Waiting period in seconds before the redirection. */
	public int    waitFor = 0;
	/** Index of the form to submit, or -1 if none. */
	public int    form    = -1;
	
	public String toString() {
		// Only a negative form index means a URL redirection.
		if (form < 0) return explain+" go to "+url+" after "+waitFor+" sec, ";
		else return explain+"submit form "+form+" after "+waitFor+" sec, "; 
	}

}
