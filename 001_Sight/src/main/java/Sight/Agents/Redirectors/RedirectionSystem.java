/*
 * Chains redirection detectors: getRedirection asks each provider in list order and returns the
 * first non-null Redirection, or null. The default list puts the META refresh detector before the
 * JavaScript one, and add() inserts new providers in front.
 */
package Sight.Agents.Redirectors;

import java.util.ArrayList;
import java.util.Iterator;

/** 
Asks a list of redirectors in turn and returns the first redirection found. */
public class RedirectionSystem extends Redirector implements RedirectionProvider {
	final ArrayList redirectors;
	
	public RedirectionSystem() {
		redirectors = getDefaultRedirectorList();
	}
	
	public ArrayList getDefaultRedirectorList() {
		ArrayList r = new ArrayList(5);
		r.add(new HTML_meta_tag_redirector());
		r.add(new HTML_JavaScript_redirector()); 
		return r;
	}
	
	/**
	 * Used only by Clone(); a null list raises an Error.
	 */
	private RedirectionSystem(ArrayList red) {
		if (red == null) {
			throw new java.lang.Error("REDIRECTORS ARE NULL");
		}
		this.redirectors = red;
		
	}
	
	public void add(RedirectionProvider r) {
			// A provider already listed, by equals, is not added again.
			if (r != null && redirectors.contains(r)==false) redirectors.add(0,r);
	}
	
	public Redirection getRedirection(String html) {
		Redirection redir = null;
		Iterator iter = redirectors.iterator();
		while (iter.hasNext()) {
			try {
				RedirectionProvider re = (RedirectionProvider) iter.next();
				// A provider that throws is skipped; redir is still null then, since any earlier
				// non-null value was returned.
				redir = re.getRedirection(html);
				
			} catch (Exception e) {
			}
			if (redir != null) {
				return redir; 
			}
		} 
		return null;
	}
	
	public RedirectionSystem Clone() {
		ArrayList nre = new ArrayList(5);
		Iterator iter = redirectors.iterator();
		while (iter.hasNext()) {
			RedirectionProvider re = (RedirectionProvider) iter.next();
			try {
				nre.add( re.getCopy());
				
			} catch (Exception exc) {
				exc.printStackTrace();
				System.out.println("POTENTIAL ERROR: UNABLE TO CLONE REDIRECTOR "+re.getClass().getName());
				// When a copy fails, the clone shares this provider instance with the original.
				nre.add(re);
			}
		}
		return new RedirectionSystem(nre);
	}	
}
