/*
 * Opens log files whose names are a folder prefix, the caller's base name and a fixed extension
 * (.log, .html or .xml), either truncating or appending. Every stream it hands out for an enabled
 * log goes into one shared static list. Loading the class runs the static block, which builds one
 * instance and so registers a shutdown hook that flushes and closes each listed stream when the
 * JVM exits. Passing on=false returns a stream that drops printed strings and never touches the
 * disk. Names are built at open time, so setLogFolder must be called before opening for the prefix
 * to apply.
 */
package Sight.Log;

import Sight.io.file.XMLStream;
import Sight.io.file.htmlOutputStream;
import Sight.util.Platform;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
* A little utility class making it easier to write a log file.
*/
public class LogFileOpener
{
 public LogFileOpener(){
  // addShutdownHook throws if the JVM is already shutting down or the hook is refused; both catch
  // blocks only print, and streams are then not flushed at exit.
  try{ Runtime.getRuntime().addShutdownHook(
    new Thread(){
     public void run() {
      closeAllOpened();
     }
    }
   );
  }catch(Exception exc){
   System.out.println("Unable to add shutdown hook");
  }catch(Error exc){
   System.out.println("Unable to add shutdown hook");
  }
 }
 static{ new LogFileOpener(); }
 /**
  * Byte size of the buffer openWrite puts in front of each file; it is read at each open, so a
  * change affects only later files.
  */
 public static int OutputStreamBufferSize=64000;
 /**
  * OpenXML writes this as the "task" field at the start of each new XML log.
  */
 public static String task="";
 public static String date = (new Date()).toString();
 
 public static ArrayList allOpened= new ArrayList();
 public static void closeAllOpened(){
  System.out.println("Please wait - flushing all log files.");
  Iterator iter=allOpened.iterator();
  while(iter.hasNext()){
   // The try sits inside the loop, so one failing stream does not stop the others from being
   // flushed.
   try{
    OutputStream stream=(OutputStream)iter.next();
    stream.flush();
    stream.close();
   }catch(Exception exc){
    System.out.println("Exception on flushing:");
    exc.printStackTrace();
   }
  }
 } 

 public static PrintStream Open(String def){
    return Open(def, true);
 }

 public static PrintStream Open(String def, boolean on){
    if(!on){
        return new NullPrintStream();
    }
    PrintStream f=null;
    // For example, logFolder "logs" and def "run1" give "logs", the separator, then "run1.log".
    String n=logName(def)+".log";
	try{
		f=openWrite(n,false);
	}catch(IOException ioex){
    	System.out.println("Error opening log file '"+n+"': "+ioex.getMessage());
	}
    allOpened.add(f);
    return f;
  }

 public static PrintStream OpenHTML(String def){
    return OpenHTML(def, true);
 }

 public static PrintStream OpenHTML(String def, boolean on){
    if(!on){
        return new NullPrintStream();
    }
    PrintStream f=null;
    String n=logName(def)+".html";
	try{
		f=new htmlOutputStream(openWrite(n,false));
	}catch(IOException ioex){
    	System.out.println("Error opening log file '"+n+"': "+ioex.getMessage());
	}
    allOpened.add(f);
    return f;
  }

 public static XMLStream OpenXML(String def){
    return OpenXML(def, true);
 }

 public static XMLStream OpenXML(String def, boolean on){
    if(!on){
        return new XMLStream(new NullPrintStream());
    }
    XMLStream f=null;
    String n=logName(def)+".xml";
	try{
		f=new XMLStream(openWrite(n,false));
		// The task field is written straight after creation, so it comes first in each new XML
		// log.
		f.field("task", task);
	}catch(IOException ioex){
    	System.out.println("Error opening log file '"+n+"': "+ioex.getMessage());
	}
    allOpened.add(f);
    return f;
  }
 public static PrintStream Append(String def){
    return Append(def, true);
 }

 public static PrintStream Append(String def, boolean on){
    if(!on){
        return new NullPrintStream();
    }
    PrintStream f=null;
    String n=logName(def)+".log";
    File F=new File(n);
    // A missing file is handled by Open, which creates it the same way a fresh log would be.
    if(!F.exists()){
        return Open(def);
    }
	try{
		f=openWrite(n,true);
	}catch(IOException ioex){
    	System.out.println("Error opening log file '"+n+"': "+ioex.getMessage());
	}
    allOpened.add(f);
    return f;
  }
 public static PrintStream AppendHTML(String def){
    return AppendHTML(def, true);
 }

 public static PrintStream AppendHTML(String def, boolean on){
    if(!on){
        return new NullPrintStream();
    }
    PrintStream f=null;
    String n=logName(def)+".html";
    File F=new File(n);
    // A missing file goes through OpenHTML and gets the HTML wrapper; an existing file is reopened
    // for appending as a plain PrintStream.
    if(!F.exists()){
        return OpenHTML(def);
    }
	try{
		f=openWrite(n,true);
	}catch(IOException ioex){
    	System.out.println("Error opening log file '"+n+"': "+ioex.getMessage());
	}
    allOpened.add(f);
    return f;
  }
 public static void delete(String def){
    // Only the .log form of the name is removed, and the result of File.delete is ignored.
    String n=logName(def)+".log";
    File F=new File(n);
    if(F.exists()){
		System.out.println("Deleting "+n);
        F.delete();
    }
 }
 /**
  * Returns null both when the file is missing and when opening fails, so callers must check for
  * null.
  */
 public static BufferedReader OpenRead(String def){
    String n=logName(def)+".log";
    File F=new File(n);
    if(!F.exists()){
        System.out.println("Open Read - cant find "+F.getAbsolutePath());
        return null;
    }
	try{
		return new BufferedReader(new FileReader(F));
	}catch(IOException ioex){
      ioex.printStackTrace();
    	return null;
	}
 }

 public static PrintStream openWrite(String n, boolean app) throws IOException{
  // A null name gives the discarding stream and creates no file.
  if(n == null) return new NullPrintStream();
  File F = new File(n);
  File dir = F.getParentFile();
  // Missing parent folders are created first, so a log folder that does not exist yet still works.
  if(dir != null && !dir.exists()) dir.mkdirs();
  FileOutputStream file = new FileOutputStream(n, app);
  BufferedOutputStream buffer=new BufferedOutputStream(file, OutputStreamBufferSize);
  return new PrintStream(buffer);
 }

 public static String logFolder=null;

 /**
  Sets the prefix for all the log files.
 */
 public static void setLogFolder(String def){
  logFolder = def;
 }

 /**
  Return the new log folder and name.
 */
 public static String getLogFolder(){
  // logName("") returns just the prefix, e.g. "logs" followed by the separator.
  return logName("");
 }

 public static String logName(String def){
  if(logFolder == null){
   // No separator is added here, so the platform folder value is used as a plain prefix.
   return Platform.getLogFolder() + def;
  }else{
   return logFolder +File.separator+ def;
  }
 }

}
