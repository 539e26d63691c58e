package Sight.Agents.Prototypes;

import Sight.Agents.Statistics.Sessions;
import Sight.Agents.util.Capricorn;
import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.Agents.util.xReader;
import Sight.Agents.xml_Agent;
import Sight.Record;
import Sight.Request;
import Sight.Result;
import Sight.Structures.AMap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * <p>Mother class to agents based on the idea of getting an XML document, optionally 
 * transforming it with the stylesheet returned by <code>getXSLT()</code>, and building 
 * a result from it.</p>
 * <p> To implement, you must write the following methods: <dl>
  * <p> <code>createRecord(Node) throws Exception</code> <dd> to create a record from a node </dd></p>
  * <p> <code>getRecordClass()</code> <dd> to give the class of the records</dd></p>
  * <p> <code>resultFromDocument(Document) throws Exception</code> <dd> to create a Result from document</dd></p>
  * <p> <code>getFormParameters(Object request)</code> <dd> to get request parameters </dd></p>
  * </dl>
 */
public abstract class xml_based_agent extends xml_Agent { 

	public Object preScan = null; 
	
	public static final String xsltTag 	  = "Sight:xml-xsl-insert-1"; 

	/** Cache of the texts read by <code>getXMLFromSelf</code>, by class and tag. */
	static Map selfTags = new TreeMap();

	/**
	 * Reads the lines between the line containing <code>&lt;tag</code> and the line 
	 * containing <code>&lt;/tag&gt;</code> from the source file (.java) of this class,
	 * found through the class loader. The result is cached per tag.
	 * @param tag Name of the tag to look for. Nested tags are not supported.
	 * @return The lines between the start and end lines.
	 * <br> Throws <code>Error</code> if the source can't be opened or read.
	 */
	public String getXMLFromSelf(String tag) {
		// The cache is static, keyed by class and tag, so each agent gets the text of its own source.
		String r = (String) selfTags.get(getClass().getName()+tag);
		if (r!=null) return r;
		
		p("Reading xsl:");
		// A nested class name keeps its '$' here, so only top-level classes map to their own .java
		// resource.
		String k_name = getClass().getName().replace('.','/');
		String s, find = "<"+tag;
		String endTab = "</"+tag+">";
		BufferedReader reader;
		try {
			reader = new BufferedReader( new InputStreamReader(
				getClass().getClassLoader().getResourceAsStream(k_name+".java") ) );
		} catch ( Exception exc ) {
			String err = "Unable to open "+k_name+" location. ";
			System.out.println(err);
			exc.printStackTrace(System.out);
			throw new Error(err,exc);
		}
		
		try {
			// Only the first line containing "<tag" starts the block, and the text from that line
			// is not kept.
			while (true) { 
				s = reader.readLine(); if (s==null) break; 
				if (s.indexOf( find ) >= 0) break; // Find tag
			}
			StringBuffer b = new StringBuffer();
			while (true) { 
				s = reader.readLine(); if (s==null) break; 
				// The line holding the end tag is dropped, so only whole lines strictly between
				// the two tag lines are returned.
				if (s.indexOf( endTab ) >= 0) break; 
				b.append(s); b.append('\n');
			}
			// If the start tag is never found, the text is empty and that empty text is cached for
			// the tag.
			s = b.toString();	
			p(s);
		} catch (IOException exc) { 
			p(exc);
			exc.printStackTrace();
			throw new Error("Unable to load internal xml tag "+tag+" from "+k_name+".java"); 
		}

		p("xsl done.");
		// The cache has no locking, so two threads can both read the file and both store the text.
		selfTags.put(getClass().getName()+tag, s);
		return s;
	}
	
	/**
	 * Reads and parses the XML for the given request, through <code>Capricorn.Try()</code>.
	 */
	public Document xml_read(Object from, String key) throws Exception {
		Document r = (Document) new Capricorn(this) {
			public Object run() throws Exception {
				return process(from,key);
			}
		}.Try();
		return r;
	}
	
	/**
	 * <p>Ignore whitespace in XML document -- default = false </p> */
	public boolean ignoreWhitespace = false;
	/**
	 * <p>Ignore XML comments -- default = false </p> */
	public boolean ignoreComments   = false;
	
	/**
	 * <p>Create entity reference nodes instead of expanding them -- default = false</p> */
	public boolean createEntityRefs = false;
	
	/**
	 * <p>Join CDATA sections into adjacent text nodes -- default = false</p> */
	public boolean putCDATAIntoText = false;
	
	/**
	 * <p>Validate XML documents -- default = false</p> */
	public boolean validation       = false;
	
	/**
	 * A Request is reduced to its form parameters first; any other object is passed to the reader
	 * as given.
	 */
	protected Document process( Object request, String key ) throws FatalAgentException {
		Object task;
		if (request instanceof Request) {
			task = getFormParameters(request);
		} else {
			task = request;
		}
		
		DocumentBuilder db=null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(validation);
			dbf.setIgnoringComments(ignoreComments);
			dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);
			dbf.setCoalescing(putCDATAIntoText);
			// Entity references are expanded unless createEntityRefs is set, which is why the flag
			// is negated.
			dbf.setExpandEntityReferences(!createEntityRefs);
			// Do not resolve external entities of the read document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException exc) {
			throw new FatalAgentException("Unable to configure XML parser",exc);
		}	
		Document doc=null;
		
		Pind.Net(key,Pind.NET_XML_WAITING,getAgentName());
		
		// Read bytes here, parse later
		byte[] xml = (byte[]) new Capricorn(this) { public Object run() throws Exception {
			boolean xmlHeader = false;
			ByteArrayOutputStream xb = new ByteArrayOutputStream(1000);
			p("Reading XML");
			Pind.Net(key,Pind.NET_PLUS,getAgentName());
			
			xReader reader = getXMLInputReader(task); 
			long nl=0;
			String xms;
			while ((xms=reader.readLine()) != null) {
				// Only the first header sighting is recorded; the header may appear on any line,
				// not just the first.
				if (!xmlHeader && xms.indexOf("<?xml version=\"")>=0)  {
					xmlHeader = true;
					p("XML header found");
				}
				if (xms.indexOf("<!DOCTYPE ") >= 0) {
					p(xms+" doctype discarded"); 
					// The pattern is non-greedy and works within one line, so a DOCTYPE spread
					// over several lines keeps its remainder.
					xms = xms.replaceAll("<!DOCTYPE .*?>",""); 
					p("Resulted "+xms);
				}
				// The count covers characters and leaves out line breaks, so it can differ from the
				// UTF-8 bytes kept.
				nl+=xms.length(); 
				// With the default limit of 80000000, input longer than that many characters fails
				// with a message in thousands, for example 80000001 gives "80000 K".
				if (nl > cn_maxConnectionLength)
					throw new FatalAgentException("Very long: "+(nl/1000)+" K");
				Pind.netProgress(nl);
				// Every character is kept as UTF-8, and each line keeps its line break
				xb.write(xms.getBytes("UTF-8")); xb.write('\n');
			}
			reader.close();
			
			// A document without an XML declaration is rejected even if it would otherwise parse.
			if (!xmlHeader) throw new FatalAgentException("Not a XML document (<?xml version=\".. is missing).");
			return xb.toByteArray();
		}}.Try();
		
		try {
			doc = db.parse(new InputSource(new InputStreamReader(new ByteArrayInputStream(xml),"UTF-8")));
		} catch (Exception exc) {
			String msg = "";
			if (exc != null) msg += exc.getMessage()+", "+exc.getClass().getName();
			throw new FatalAgentException("Unable to parse: "+msg,exc);
		}
	
		Pind.Net(key,Pind.NET_OFF,getAgentName());
		
		// The stylesheet is fetched here and again inside transform, so getXSLT should return the
		// same text on both calls.
		String XSL = getXSLT();
		if (XSL != null && XSL.trim().length()> 0) {
			try {				
				doc = transform(doc);
			} catch (Exception exc) {
				throw new FatalAgentException("Unable to transform",exc);
			}
		} 
		p("Done.");
		return doc;
	}

	public Document transform(Document doc) throws Exception {
		String XSL = getXSLT();
		if ( XSL == null || XSL.trim().length()==0) return doc; 
	
				p("Transforming...");
				StreamSource XSLSource;
				XSLSource = new StreamSource(new StringReader(XSL));
				// The form URL is the base for relative references inside the stylesheet, such as
				// xsl:include.
				XSLSource.setSystemId(getFormURL());
				
				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer(XSLSource);
				Source xml = new DOMSource(doc);
				xml.setSystemId(getFormURL());
				DOMResult result = new DOMResult();
				transformer.transform(xml,result);
				// The result node is a new Document; the parsed input document is not changed.
				doc = (Document) result.getNode();
			return doc;		
		
	}	

	/** <p>URL prefix</p> */
	public String    ds_URL_prefix   = "";
	/** <p>URL suffix</p> */
	public String    ds_URL_suffix   = "";
	/** <p>Maximum number of characters read from the XML input</p> */
	public int       cn_maxConnectionLength = 80000000;
	
	/** <p>XML input reader for user GET or POST request/task. Default implementation 
	* returns OpenReader(task).</p>
	*/
	public xReader getXMLInputReader(Object task) throws Exception { 
		return OpenReader(task); 
	}
	
	/** <p>XML input caching key for user GET or POST request/task.</p>
	* @return "null" for a null task, otherwise the URL prefix of <code>info</code>, 
	* the task and the URL suffix of <code>info</code>.
	*/
	public String getCacheKey(Object task) { 
		// The string "null" is the key for a null task, so it can clash with a task whose text is
		// "null".
		if (task==null) return "null";
		return info.ds_URL_prefix+task+info.ds_URL_suffix;
	}
	
	/** @return XSL stylesheet applied to the read document, or null for none. */
	public String getXSLT() { return null; }
		
	public Object go(Object request,String key) throws FatalAgentException {
		// A cached result skips both the read and the session timing.
		Object result = key == null ? null : get_cache(key);
		if (result != null) return result;
		long start = System.currentTimeMillis();
		Document doc = process(request,key);
		// Only fetching and parsing are timed; building the result is not counted.
		Sessions.update(getAgentName(), System.currentTimeMillis()-start );
		
		try {
			result = resultFromDocument(doc);
		} catch (Exception exc) {
			throw new FatalAgentException("Unable to get result from XML document",exc);
		}
		if (key != null) put_cache(key,result);
		return result;
	} 
 
	
	/**
	 * A map with one or more fields that define the request. 
	 * Used by process(-..) when the request is a <code>Request</code>.
	  * @param request An object whose fields define the request
	  * @return Map with one or more fields, which define the request. 
	  */
	protected abstract AMap getFormParameters(Object request);
	
	/**
	 * Create a Sight <code>Record</code> from a XML node.
	 */
	public abstract Record createRecord(Node node) throws Exception;

	/**
	 * Get the class of the <code>Record</code> returned. 
	 */
	public abstract Class getRecordClass();
	
	/**
	 * Create an array of <code>Record</code>s from the given document. 
	 * This implementation calls <code>createRecord(node)</code> for every 
	 * <code>Sight-record</code> element of the document.
	 * @param doc Parsed XML document
	 */ 
	public Object[] createResultArray(Document doc) throws Exception {
		if (doc == null) return new Object[0]; 
		NodeList n = doc.getElementsByTagName("Sight-record");
		// The array is built with the record class as its element type, so createRecord must
		// return instances of that class.
		Object records = java.lang.reflect.Array.newInstance( getRecordClass() , n.getLength());
		for (int i=0;i<java.lang.reflect.Array.getLength(records);i++) 
			java.lang.reflect.Array.set(records,i,createRecord(n.item(i)));
		System.out.println("Result: "+n.getLength()+" records.");
		return (Object[]) records;
	}
	
	/**
	 * Looks for a child tag of the node with the given name.
	 * @param name Name of the tag. Given as <code>tag&amp;attribute</code>, the value 
	 * of that attribute of the tag is returned instead of its text.
	 * @param node Node whose direct children are searched.
	 * @return The first text of the tag (or the attribute value), or null if not found.
	 */
	public String getXMLField(String name, Node node) {
		String para = null;
		int ampIndex = name.indexOf('&');
		// An ampersand at index 0 is not a separator, so "&x" is looked up as a tag named "&x".
		if ( ampIndex > 0) {
			para = name.substring(ampIndex+1);
			name = name.substring(0,ampIndex);
		}
	
		if (node != null) {
			for (Node iter= node.getFirstChild();iter!= null; iter=iter.getNextSibling() )  
			{
				if (iter.getNodeName().equals(name)) {
					if (para == null) {
						if (iter != null)  {
							for ( Node sub = iter.getFirstChild(); sub != null; sub = sub.getNextSibling())
							{
								if (sub.getNodeType()==Node.TEXT_NODE) {
									// Only the first text child is returned, so text split by a
									// comment or CDATA section comes back partial.
									return sub.getNodeValue();  
								}
							} 
						} 
					} else { // Para
						System.out.println("Para");
						org.w3c.dom.NamedNodeMap attr = iter.getAttributes();
						if (attr != null) {
							for(int i_attr=0;i_attr<attr.getLength(); i_attr++) {
								Node subp = attr.item(i_attr);
								System.out.println(subp.getNodeName());
								// The first child with a matching name ends the search only when
								// it has the attribute; otherwise later children with that name
								// are still checked.
								if (subp.getNodeName().equals(para)) 
									return subp.getNodeValue();					
							}
						}
					}
				}
			}
		}
		System.out.println(name+" not found, null returned.");
		return null;
	} 


	/**
	 * Creates the result of this agent from the (possibly transformed) XML document.
	 */ 
	public abstract Result resultFromDocument(Document doc) throws Exception; 
	
	public String getReport(Object x, int verbosityLevel) {
		if (x==null) return "null";
		return ((Result)x).getReport(verbosityLevel);
	}
}
