package Sight.io;

import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;
import Sight.Structures.Strings;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Output{

    public static PrintStream OutputStream=System.out;
    public static PrintStream ErrorStream=System.err;
    public static PrintStream ErrLog=LogFileOpener.Open("Errors");

    public static void a(Object o){
        Pind.write ((String)null,o);
        System.out.println(o);
    }
    public static void a(final Object[] o) {
        if (o==null) { a("null"); return; }
        if (o.length>0) for(int k=0; k<o.length; k++) a(o[k]);
        else a ("Zero size."); 
    }
    public static void a(Strings o) {
        if (o.length>0) for(int k=0; k<o.length; k++) a(o.at(k));
        else a("Strings, zero size"); 
    }
    public static void e(final Object[] o) {
        if (o==null) { e("null"); return; }
        if (o.length>0) for(int k=0; k<o.length; k++) e(o[k]);
        else e ("Zero size."); 
    }
    public static void e(final Exception ex) {
        ex.printStackTrace ();
        try{
            if (ex== null) return;
            e("Exception: "+ex.getMessage());
            StringWriter sw=new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            String callStack=sw.toString();
            e(callStack);
            ErrorStream.println ("Exception: "+ex.getMessage());
            ErrLog.flush ();
            
        }
        catch(Exception exc){
        }
    }
    public static void w(String dir, Object msg){
        Pind.write(dir,msg);
    }
    
    
    public static void e(final Object o){
        try{
                final String w=o.toString();
                {
            		Pind.write("Warnings",o);
            	}
                if (ErrLog!=null) {
                    ErrLog.println(w);
                    ErrLog.flush ();
                }
            }
        catch(Exception exc){
        	 }
    }
    
    public static void W(final String s){
    }
    public static void F(){
        
    }

    public static PrintStream stream () {
        return stream (null);
    }  
    public static PrintStream stream(String channel) {
        return new myRedirectedStream (channel);
    }
}
