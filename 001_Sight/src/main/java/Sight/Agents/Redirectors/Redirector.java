package Sight.Agents.Redirectors;

import Sight.util.htmlScan;

import java.io.Serializable;

/**
 * Base of the redirectors, which detect redirection instructions in 
 * temporary pages. This one finds none.
 * <p> See the documentation for the Redirection class.
 */
public class Redirector implements Serializable, RedirectionProvider {
	/** 
	 * Detect whether the html document contains a 'temporary' page with 
	 * a special redirection instruction for handling this merely temporary page.
	 * @return a redirection instruction or null if none found.
	 */
	public Redirection getRedirection(String html) { 
		return null;
	}
	  
	/** A HTML scanner for the redirectors to use. */
	public static htmlScan scanner = new htmlScan();
	
	/**
	 * The same instance is returned, so copies share state.
	 */
	public RedirectionProvider getCopy() { return this; }
}
