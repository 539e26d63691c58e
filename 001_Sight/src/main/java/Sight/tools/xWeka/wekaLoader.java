package Sight.tools.xWeka;

import Sight.tools.xCreator.Options;
import Sight.util.Libraries.Manager;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarFile;

/**
 * Holds the class loader of the installed Weka library.
 */
public class wekaLoader {
  /** The Weka library loader; null while no Weka library is loaded. */
  public static ClassLoader loader = null;

  /**
   * Loads the Weka library installed from the "weka_folder" archive and, unless known already,
   * stores the names of its classifiers under "weka_classifiers_" + that archive.
   */
  public static void evWekaLibraryChanged() {
    String folder = Options.current.properties.getProperty("weka_folder", "");
    String jar = Manager.Install(folder, "weka.jar");
    try {
      // A new loader replaces the old one; objects made earlier keep their classes from the old
      // loader.
      loader = open(jar);
      String key = "weka_classifiers_" + folder;
      // The classifier list is cached per archive in the options, so each jar is scanned only
      // once.
      if (Options.current.properties.get(key) == null)
        Options.current.properties.put(key, classifiers(jar));
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  static ClassLoader open(String jar) throws Exception {
    // The application's loader is the parent, so Sight classes are shared with the Weka classes.
    return new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, wekaLoader.class.getClassLoader());
  }

  /**
   * The public classifiers of the jar that have a constructor without arguments, sorted; those
   * that ask the user in a window (implementing a weka.gui interface) are left out.
   */
  static String[] classifiers(String jar) throws Exception {
    // Uses the loader field, so open must have been called first.
    Class base = loader.loadClass("weka.classifiers.Classifier");
    TreeSet names = new TreeSet();
    JarFile j = new JarFile(jar);
    try {
      for (Enumeration e = j.entries(); e.hasMoreElements(); ) {
        String n = e.nextElement().toString();
        // Only top-level classes under weka/classifiers are taken; nested classes contain '$'.
        if (!n.startsWith("weka/classifiers/") || !n.endsWith(".class") || n.indexOf('$') >= 0) continue;
        // Drops ".class" (6 characters): "weka/classifiers/a/B.class" becomes
        // "weka.classifiers.a.B".
        n = n.substring(0, n.length() - 6).replace('/', '.');
        try {
          // initialize false keeps static initializers from running during the scan.
          Class c = Class.forName(n, false, loader);
          if (base.isAssignableFrom(c) && Modifier.isPublic(c.getModifiers()) && !Modifier.isAbstract(c.getModifiers()) && !interactive(c)) {
            // Throws without a public no-argument constructor, which skips the class.
            c.getConstructor();
            names.add(n);
          }
        }
        catch (Throwable t) {
          // needs other libraries, or has no constructor without arguments
        }
      }
    }
    finally {
      j.close();
    }
    return (String[]) names.toArray(new String[0]);
  }

  static boolean interactive(Class c) {
    // Only the interfaces that c declares directly are checked, not those of its superclasses.
    for (int i = 0; i < c.getInterfaces().length; i++)
      if (c.getInterfaces()[i].getName().startsWith("weka.gui.")) return true;
    return false;
  }
}
