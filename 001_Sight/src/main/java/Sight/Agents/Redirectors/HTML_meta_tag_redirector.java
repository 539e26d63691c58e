package Sight.Agents.Redirectors;

import java.io.EOFException;
import java.io.Serializable;
import java.io.StringReader;

/**
 * Will detect instruction 
 * <META HTTP-EQUIV="refresh" CONTENT="0; URL=Portal.jsp"> <BR>
 * 
 * This will detect any META tag with attributes "http-equiv = 'refresh'" 
 * and "CONTENT" etc
 */
public class HTML_meta_tag_redirector extends Redirector implements Serializable, Reusable {
	/** 
	 * Detect the code:
	 *     &lt;META HTTP-EQUIV=&quot;refresh&quot; CONTENT=&quot;0; URL=url.html&quot;&gt;
	 * @return a redirection instruction or null if none found.
	 */
	public Redirection getRedirection(String html) {
		java.io.StringReader r = new java.io.StringReader(html);
		try {
			while (true) {
				String tag = scanner.getHTMLToken(r,"META").toString();
				java.io.StringReader tr = new java.io.StringReader(tag);
				try {
					scanner.getTillString(tr,"HTTP-EQUIV"); 
					scanner.getTillString(tr,"="); 
					// The value is read up to the next double quote, so attributes in single
					// quotes or without quotes are not matched.
					scanner.getTillString(tr,"\"");
					String http_equiv = scanner.getTillString(tr,"\"").toString(); 
					if (http_equiv.equalsIgnoreCase("Refresh")) {
						int wait = 110;
						scanner.getTillString(tr,"CONTENT"); 
						scanner.getTillString(tr,"="); 
						scanner.getTillString(tr,"\"");
						String directive = scanner.getTillString(tr,"\"").toString(); 
						
						int a = directive.indexOf(';');
						// A wait only comes from text before a semicolon; "0; URL=a.html" gives 0,
						// while a missing or unparsable number leaves 110.
						if (a > 0) {
							try {
								String duration = directive.substring(0,a).trim();
								wait = Integer.parseInt(duration);
							} catch (Exception exc2) {}
						}
						try {
							String dil = directive.toLowerCase();
							// A refresh without a URL part only reloads the page itself, which is no
							// redirection; the next META tag is looked at.
							a = dil.indexOf("url"); if (a < 0) continue; a = dil.indexOf("=",a)+1;								
							String url = directive.substring(a).trim();
							Redirection redirect = new Redirection(url,wait,"META HTTP-EQUIV=\"Refresh\" tag. ");
							redirect.url = url;
							redirect.waitFor = wait;
							return redirect;
						} catch (Exception exc) {
							if (exc != null) System.out.println(exc.getMessage());
							exc.printStackTrace();
						}
					}
				} catch (java.io.EOFException eof) { // This is safe 
				}
			}
		} catch (java.io.EOFException eof) { // Nothing found, but that is ok. 
		}
		return null; // Failed
	}
}
