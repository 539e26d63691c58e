package Sight.tools.xCreator.Components;

import Sight.util.Libraries.Manager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Scan {
public static String generatorPath;
static {
 try {
   generatorPath = Manager.getEgo().getAbsolutePath() + File.separator + "Generators";
   System.out.println("Generator path: "+generatorPath);
 } catch (Exception exc) {
   System.out.println("Unable to set generator path:");
   exc.printStackTrace();
 }
}
  /**
   * Lists generator jars and zips in the directory, keeping those whose manifest names a frame
   * class and that pass the filter; a null filter keeps all.
   */
  public static Collection   getGenerators(String _genPath, generatorFilter filter) {
   ArrayList generators = new ArrayList();
   File genPath = new java.io.File(_genPath);
   // A file path is accepted too; its parent directory is scanned instead.
   if (genPath.isDirectory()==false)
     genPath = genPath.getParentFile();
   File[] jars = genPath.listFiles(new FilenameFilter(){
     public boolean accept(java.io.File dir, String name) {
       name = name.toLowerCase();
       return (name.endsWith(".jar") || name.endsWith(".zip"));
     }
   });
   // listFiles returns null if the directory cannot be read, which would fail here.
   for (int i = 0; i < jars.length; i++) {
     try {
       JarFile jar = new JarFile(jars[i]);
       Manifest manifest = jar.getManifest();
       if (manifest != null){
         Attributes attr = manifest.getMainAttributes();
         if (attr != null) {
           generatorDef def = new generatorDef();
             def.frame = attr.getValue("Sight-210-generator_frame");
             // The frame class is read from the 210 key first and falls back to the 211 key; a jar
             // with neither is not a generator and is skipped.
             if (def.frame == null) def.frame = attr.getValue("Sight-211-generator_frame");
             if (def.frame != null) {
               def.prior = attr.getValue("Sight-210-generator_priority");
               // A missing priority sorts as "XXXX", which places it after most explicit priority
               // strings but before jars loaded by hand with "ZZZZ".
               if (def.prior==null) def.prior="XXXX";
               def.name  = attr.getValue("Sight-210-generator_name");
               def.def   = attr.getValue("Sight-210-generator_def");
               def.file  = jars[i].getAbsolutePath();
               String type = attr.getValue("Sight-210-generator_type");
               if (type!=null && type.equalsIgnoreCase("Headless")) def.Headless=true;
               if (filter==null || filter.accept(def) ) {
                 generators.add(def);
               }
             }
           }
         }
     } catch (Exception exc) {
       exc.printStackTrace(System.out);
     }
   }
   // The TreeSet orders entries by generatorDef.compareTo and silently drops any two that compare
   // equal, so a jar is listed once even if found twice.
   SortedSet set = new TreeSet();
   set.addAll(generators);
   return set;
 }
 /**
  * Reads a single jar's manifest, throwing if it has no manifest, no attributes or no frame class;
  * priority "ZZZZ" sorts it after scanned entries of equal name.
  */
 public static generatorDef load(File file) throws Exception {
     JarFile jar = new JarFile(file);
     Manifest manifest = jar.getManifest();
     if (manifest != null){
       Attributes attr = manifest.getMainAttributes();
       if (attr != null) {
         generatorDef def = new generatorDef();
           def.frame = attr.getValue("Sight-210-generator_frame");
           if (def.frame == null) def.frame = attr.getValue("Sight-211-generator_frame");
           if (def.frame != null) {
             def.prior = "ZZZZ";
             def.name  = attr.getValue("Sight-210-generator_name");
             def.def   = attr.getValue("Sight-210-generator_def");
             def.file  = file.getAbsolutePath();
             return def;
           } else throw new Exception("Invalid manifest, see documentation.");
       } else throw new Exception("No any attributes.");
     } else throw new Exception("No valid manifest.");
 }
 public static void main(String[] args){
   System.out.println(getTotalClassPath());
 }
 /**
  * Joins every generator file path with the platform path separator, e.g. "a.jar:b.jar" on Unix.
  */
 public static String getTotalClassPath(){
  StringBuffer b = new StringBuffer();
  Iterator iter = getGenerators(generatorPath, null).iterator();
  while (iter.hasNext()) {
    b.append(((generatorDef)iter.next()).file);
    if (iter.hasNext()) b.append(File.pathSeparator);
  }
  return b.toString();
 }
}
