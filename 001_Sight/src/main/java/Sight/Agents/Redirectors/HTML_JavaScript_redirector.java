/*
 * Looks for a JavaScript redirection in an HTML page in two passes over one string reader. The
 * first pass reads the text of each script element, and the second reads the onLoad attribute of
 * each body tag. It returns the first match as a Redirection, or null if neither pass finds one.
 * Both passes split text with a StreamTokenizer and match expected token chains through next(),
 * which pushes a failed token back, and skipChars(), which drops optional punctuation.
 */
package Sight.Agents.Redirectors;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;

/**
 * Detects JavaScript redirections. 
 * No careful validation. Doesn't pay much attention to additional JavaScript tokens
 * after the minimum requirements are satisfied. 
 * 
 * <p> Location 1) 
 * <dl><dt> Start of a script element</dl>
 * <p> &lt;script&gt;location.replace("newname.html")&lt;/script&gt;
 * <p> &lt;script&gt;setTimeout('document.forms[0].submit()',2000);&lt;/script&gt;
 * <p> Location 2)
 * <dl><dt> Body tag with an onLoad handler calling window.setTimeout with location.href='newname.html'</dl>
 */
public class HTML_JavaScript_redirector extends Redirector implements Serializable, Reusable  {
	
	public Redirection getRedirection(String html) {
		//+----- Always first try first redirector
		java.io.StringReader r = new java.io.StringReader(html);
		int wait=110;
		try {
			// The mark lets the second pass rewind to the start of the page with reset().
			r.mark( html.length()+10); 
			while (true) {
				// Only the advance of r past the script tag matters here; the next read takes the
				// script body up to </script>.
				scanner.getHTMLToken(r,"script").toString();
				String script = scanner.getTillString(r,"</script>").toString();
		
				java.io.StringReader S = new java.io.StringReader(script);
				java.io.StreamTokenizer t = new java.io.StreamTokenizer(S);
				t.eolIsSignificant(false); // Always
				t.lowerCaseMode(false);     // Always
				t.parseNumbers();
				// With parseNumbers on, a lone '.' would come back as a number token and
				// next(t,".") could never match it.
				t.ordinaryChar('.');
				// Drops a leading <!-- token by token, so scripts wrapped in an HTML comment are
				// still recognised.
				skipChars(t,"<!--");
					
				int token;
				String url=null;
				token = t.nextToken();
				if (token == t.TT_WORD) {
					if (t.sval.equalsIgnoreCase("location")) {
						if (next(t,".") && next(t,"replace") && next(t,"(")) {
							// Location 1 passed.
							token = t.nextToken();
							// Quote characters give quote tokens by default, so sval holds the
							// whole string, e.g. newname.html for
							// location.replace("newname.html").
							if (token == '"' || token == '\'' ) {
								url = t.sval;
								return new Redirection(url,5,"location.replace in JavaScript");
							}
						} 
					} 
					else if (t.sval.equalsIgnoreCase("setTimeOut")) {
						// Makes the single quote ordinary, so the quoted code in
						// setTimeout('document.forms[0].submit()',2000) is split into words
						// instead of read as one string.
						t.ordinaryChar(39); // '
						if (next(t,"(")  && next(t,"'")) {
							if (next(t,"document") && next(t,".") && next(t,"forms") && next(t,"[")) {
								token = t.nextToken();
								if (token == t.TT_NUMBER) {
									int form = (int) Math.round(t.nval); 
									if (next(t,"]") && next(t,".") && next(t,"submit")) {
										// For ()',2000 this consumes ( and ), pushes ' back when
										// it fails to match ;, then consumes ' and , and leaves
										// 2000, which gives wait 2. Integer division turns 1500
										// into 1.
										skipChars(t,"();',");  
										// Location 1 passed.
										wait = 111;
										token = t.nextToken();
										if (token == t.TT_NUMBER) {
											wait = (int) Math.round(t.nval);
											wait /= 1000; 
										}
										return new Redirection(form,wait,"document.forms["+form+"].submit() tag."); 
									}
								}
							}
						}
					}
				}
			}
		} catch (java.io.EOFException eof) { // This is safe 

		} catch (Exception exc) {
			// Other failures are printed and end the first pass, but the body pass still runs.
			exc.printStackTrace();
		}	
		
		//+----- Then if no success, second redirector
		try {
			// Rewinds to the mark, so body tags that come before script elements are found too.
			r.reset();
			while (true) {
				String script = scanner.getHTMLToken(r,"body").toString();
				java.io.StringReader S = new java.io.StringReader(script);
				java.io.StreamTokenizer t = new java.io.StreamTokenizer(S);
				t.eolIsSignificant(false); // Always
				t.lowerCaseMode(false);     // Always
				t.parseNumbers();
				t.ordinaryChar('.');
				while (true) { 
					int  token = t.nextToken();
					if (token == t.TT_EOF) break;
					if (token == t.TT_WORD && t.sval.equalsIgnoreCase("onLoad")) {
						if (next(t,"=") && next(t,"window") && next(t,".") && next(t,"setTimeout")) {
							// Makes the double quote ordinary so the attribute value is tokenized,
							// while the single-quoted URL inside it stays one quote token.
							t.ordinaryChar('"');
							if (next(t,"(") && next(t,"\"")) {
								if (next(t,"location") && next(t,".") && next(t,"href") && next(t,"=")) {
									
									token = t.nextToken();
									if (token == '\'') {
										String url = t.sval;
										// Stays 112 unless the closing quote, a comma and a
										// millisecond number follow.
										wait = 112;
										if (next(t,"\"") && next(t,",")) {
											token = t.nextToken();
											if (token == t.TT_NUMBER) {
												wait = (int) Math.round(t.nval);
												wait /= 1000; 
											}
										}
										System.out.println("Body directive: go to "+url+" after "+wait+" sec");
										return new Redirection(url,wait,"onLoad directive in BODY tag");
									}
								}
							}
						} 
					}
				}
			}
		} catch (java.io.EOFException eof) { // This is safe 
			
		} catch (Exception exc) {
			exc.printStackTrace();
		}	
		
		return null; // No redirect
	}
	/**
	 * Reads a text file of sample pages into one string, each line followed by a line break, and
	 * prints what getRedirection finds.
	 */
	public static void main(String args[]) {
		    try {
				String fileIn= "E:\\JBuilder\\Sight_Tools\\src\\RedirCollection.txt";
				java.io.BufferedReader reader =
					new java.io.BufferedReader(new java.io.FileReader(fileIn));
				StringBuffer b = new StringBuffer();
				String s;
				while ((s=reader.readLine())!=null) { b.append(s); b.append("\n"); }
	
				HTML_JavaScript_redirector redir = new HTML_JavaScript_redirector();
				
				System.out.println("INSTRUCTION: "+redir.getRedirection(b.toString()));
			} catch (Exception exc) {
				if (exc != null) System.out.println(exc.getMessage());
				exc.printStackTrace();
			}
	}
	
	/**
	 * Consumes each char of chars in order only when the next token is that ordinary char. Words,
	 * numbers, end of input and mismatches are pushed back, so an absent char is skipped and the
	 * same token is tried against the next one.
	 */
	public void skipChars(StreamTokenizer t, String chars) {
		try {
			for (int i=0;i<chars.length(); i++) {
				int tok = t.nextToken();
				if ( tok <= 0 || (char) tok != chars.charAt(i)) t.pushBack();
			}
		} catch (Exception Exc) {} // safe
	}
	
	/**
	 * True and consumed when the next token is a word equal to seq ignoring case, or seq is one
	 * char equal to the token type. Otherwise the token is pushed back, so the body pass resumes
	 * scanning at the token that failed.
	 */
	public boolean next(StreamTokenizer t, String seq) {
		try {
			int tok=t.nextToken();
			if ((tok == t.TT_WORD && seq.equalsIgnoreCase(t.sval))
				|| (seq.length()==1 && tok==seq.charAt(0))) return true;
			else { t.pushBack(); return false; }
		} catch ( Exception exc) {
			return false;
		}
	}
}
