package Sight.tools.xCreator.tEngine;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.webmacro.Context;
import org.webmacro.FastWriter;
import org.webmacro.Template;
import org.webmacro.WM;

/**
 * Template engine implementation class, wrapping WebMacro template engine.
 * No webmacro dependencies allowed outside this class.
 */

public class enWebMacro extends enAbstractEngine{

    /** subfolder containing all WebMacro templates*/
    public static final String subfolder= "jt/wm/";


    /** singleton */
    public static final WM wm;
    static {
        // The WM is created once per class load. A failure becomes an Error during class
        // initialization, so no enWebMacro can exist without a WM.
        try {
            wm=new WM();
        } catch (Exception exc) {
            throw new Error("Unable to initialize WebMacro template engine.",exc);
        }
    }

    /** The Context storing all necessary variables needed for generation*/
    Context context;

    /** Default constructor. */
    public enWebMacro(){

        // Each instance has its own context. Values stay in it across merges on the same instance.
        context= new Context(wm.getBroker());

    }

	public void put( String name, Object value){

 		context.put( name, value );

    }

    /**
     * Using webmacro to merge context with the templates.
     * @param Template template file name
     * @return the template merge result, or the stack trace if merging failed
     */
    public String getGeneratedCode(String Template) {

        String completeTemplateName= subfolder+Template;

		// Set on every merge, overwriting caller values with these keys.
		put("Engine", "Semiotek WebMacro, GPL");
		put("Template", completeTemplateName);

        Template template= null;

        try {

            // The name is resolved under subfolder, e.g. "x.wm" becomes "jt/wm/x.wm".
            template= wm.getTemplate(completeTemplateName);

            // 4000 is only the initial capacity; the buffer grows as needed.
            ByteArrayOutputStream  byteOut= new ByteArrayOutputStream(4000);
            FastWriter fastWriter= wm.getFastWriter(byteOut,"UTF8");

            template.write(fastWriter,context);

            // Closing flushes the writer, so the byte array holds the complete output before it is
            // decoded.
            fastWriter.close();

            return new String (byteOut.toByteArray(),"UTF-8");

        } catch(Exception e) {

            // On any failure the caller receives the stack trace text in place of generated code.
            StringWriter sw= new StringWriter();
            PrintWriter printWriter= new PrintWriter(sw);
            e.printStackTrace(printWriter);

            printWriter.flush();
            return sw.toString();

        }

    }

}
