/*
 * Finds a Java compiler, runs it in-process and builds the classpath it compiles against. compile
 * picks a main class through getCompilerMainClass, which tries the configured jar first and then
 * the first loadable entry of compilers.txt. It builds the classpath with getClassPath, which
 * gives the source root plus getLibraryClassPath, and calls main reflectively under a noExit
 * security manager. The exit code is read from a caught noExitException. The library classpath
 * joins the folders or jars that hold Agent and Run (found by file(URL)), an optional weka jar
 * installed through Manager, and Scan's total classpath. Class objects are cached lazily in static
 * fields.
 */
package Sight.util.Pizza;

import Sight.tools.xCreator.Components.Scan;
import Sight.tools.xCreator.Options;
import Sight.util.Libraries.Manager;
import Sight.util.loaders.jarLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.StringTokenizer;

public class compiler {

    /**
     * The class of the current java installation Run.class
     */
    static Class runClass = null;

    /**
     * The class of the current java installation Agent.class
     */
    static Class agentClass = null;

    /**
     * A class containing this class itself.
     */
    static Class selfClass = null;

    /**
     * @return the class that has main() in it.
     * @see Options#properties
     */
    public static Class getCompilerMainClass() {
        Class cmp = null;
        String compilerPath = Options.current.properties.getProperty("java_compiler_path");
        String compilerClass = null;

        // The configured compiler is used only when both java_compiler_path and
        // java_compiler_class are non-blank; if loading it fails, a notice is printed and the
        // search falls through to compilers.txt.
        if (compilerPath != null && compilerPath.trim().length() > 0) {
            compilerClass = Options.current.properties.getProperty("java_compiler_class");
            if (compilerClass != null && compilerClass.trim().length() > 0) {
                try {
                    cmp = new jarLoader(compilerPath).loadClass(compilerClass);
                    if (cmp != null) {
                        System.out.println("Using compiler " + cmp.getName());
                        return cmp;
                    }
                } catch (Exception exc) {
                    System.out.println("Unable to load the asked compiler, using default.");
                    exc.printStackTrace(System.out);
                }
            }
        }

        try {
            // compilers.txt is read as a resource beside this class. Each line holds a jar path,
            // or the word library for the current class path, and then a class name, separated by
            // whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader((selfClass == null ? (selfClass = classOf("Sight.util.Pizza.compiler")) : selfClass).getResourceAsStream("compilers.txt")));
            String s;
            while ((s = reader.readLine()) != null) {
                // Only ClassNotFoundException moves on to the next line. Other failures, such as a
                // line with fewer than two tokens, reach the outer catch and become an Error.
                try {
                    StringTokenizer st = new StringTokenizer(s);
                    compilerPath = st.nextToken();
                    compilerClass = st.nextToken();
                    if (compilerPath.equals("library")) {
                        cmp = Class.forName(compilerClass);
                    } else {
                        cmp = new jarLoader(compilerPath).loadClass(compilerClass);
                    }
                    if (cmp != null) {
                        System.out.println("Using compiler " + s);
                    }
                    // The first line whose class loads ends the search.
                    return cmp;
                }
                catch (ClassNotFoundException exc) {
                }
            }
            // Reached when the file is empty or every line failed to load.
            throw (new Error("Unable to load any java compiler."));
        } catch (Exception exc) {
            throw (new Error("Unable to load any java compiler.", exc));
        }
    }

    /**
     * Returns classpath of exsiting class for this library.
     *
     * @return A string containing the libray classpath and
     *         this classpath, so that you can compile agent logic
     *         together with all special java classes, which could
     *         otherwise be written in the same file.
     * @see Options#properties
     */
    public static String getClassPath(String file) {
        try {
            BufferedReader reader;
            File fi = new File(file);
            if (!fi.exists()) {
                System.out.println("File " + fi.getAbsoluteFile() + " not found.");
            }
            // For a missing file the notice above is printed, then FileReader throws and the outer
            // catch returns "".
            reader = new BufferedReader(new FileReader(fi));
            String s;
            while ((s = reader.readLine()) != null) {
                s = s.trim();
                // Only the first line starting with package counts; s is null when there is none,
                // and the file's own folder is used.
                if (s.startsWith("package")) break;
            }
            reader.close();

            String dir = fi.getParent();
            try {
                if (s != null && s.startsWith("package")) {
                    // Splitting on dots turns "package a.b.c;" into 3 tokens ("package a", "b",
                    // "c;"). countTokens stays at 3 because nextToken is never called. For
                    // /src/a/b/c/X.java the walk starts at /src/a/b/c and climbs 3 times to /src.
                    StringTokenizer st = new StringTokenizer(s, ".");
                    File Dir = fi.getParentFile();
                    for (int i = 0; i < st.countTokens(); i++) {
                        Dir = Dir.getParentFile();
                    }
                    dir = Dir.getAbsolutePath();
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            return dir + File.pathSeparator + getLibraryClassPath();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return "";
    }

    /**
     * Returns classpath of default-provided classes and the corresponding library classes (.jar files).
     *
     * @return A string containing the libray classpath and
     *         this classpath, so that you can compile agent logic
     *         together with all special java classes, which could
     *         otherwise be written in the same file.
     * @see Options#properties
     */
    public static String getClassPath(String file, String pkg) {
        try {
            File fi = new File(file);
            // Only the first package segment is matched, case-insensitively, walking up from the
            // file itself. For /src/a/b/X.java with pkg "a.b", the walk stops at /src/a and its
            // parent /src becomes the root.
            if (pkg != null && pkg.length() > 0) {
                int a = pkg.indexOf('.');
                if (a > 0) pkg = pkg.substring(0, a);
                while (fi != null && !fi.getName().equalsIgnoreCase(pkg)) {
                    fi = fi.getParentFile();
                }
                if (fi != null) fi = fi.getParentFile();
            } else {
                fi = null;
            }
            String dir;
            if (fi != null) {
                dir = fi.getAbsolutePath();
            } else {
                // Used when pkg is empty or no ancestor has the first segment's name.
                dir = new File(file).getParent();
            }
            return dir + File.pathSeparator + getLibraryClassPath();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return "";
    }

    /**
     * Compiles a java source, returning it's return code.
     *
     * @param file the java source file to compile.
     * @return The return code of the java compiler.
     * @see Options#properties
     */
    public static int compile(String file) throws Throwable {
        SecurityManager sec = System.getSecurityManager();
        String classpath = null;
        // A compiler main that returns normally, without calling exit, counts as success (callers
        // read -777 as "still running").
        int code = 0;
        try {
            // The JVM-wide security manager is swapped for the length of the call, so the
            // compiler's exit shows up as noExitException carrying its code.
            System.setSecurityManager(new noExit());
            classpath = getClassPath(file);
            String args[] = new String[]{
                file,
                "-classpath", classpath,
                "-d", Options.current.getExeFolder()
            };
            // The compiler class needs a static main(String[]); it gets the source file, the
            // classpath and the output folder from getExeFolder.
            Method main = getCompilerMainClass().getMethod("main", new Class[]{args.getClass()});
            try {
                main.invoke(null, new Object[]{args});
            } catch (InvocationTargetException exc) {
                // Unwrapping the reflective wrapper lets a noExitException thrown inside the
                // compiler reach its own catch.
                throw (exc.getCause());
            }
        } catch (noExitException nxe) {
            code = nxe.code;
        } catch (Throwable te) {
            System.out.println("Exception or error inside the compiler:");
            te.printStackTrace(System.out);
            // 777 marks any other failure, including a failure to find any compiler.
            code = 777;
        }
        if (code != 0) {
            System.out.print("\nThe compiler finished with code " + code);
            System.out.print("\nClasspath was " + classpath);
        }
        // Every Throwable is caught above, so the previous manager is restored on each path.
        System.setSecurityManager(sec);
        return (code);
    }

    public static void main(String args[]) {
        System.out.println(getLibraryClassPath());
    }

    /**
     * Returns the library classpath, including the weka jar if configured.
     *
     * @return The library classpath under the installation directory.
     */
    public static String getLibraryClassPath() {
        String path = _getLibraryClassPath();
        try {
            String wp = Options.current.properties.getProperty("weka_folder", "");
            if (wp.trim().length() > 0) {
                // Manager.Install extracts weka.jar from the named archive into the work folder.
                // Whatever string it returns, including "" when the archive is absent, is
                // appended.
                path += File.pathSeparator + Manager.Install(wp, "weka.jar");
            } else {
                System.out.println("Weka class path not set.");
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        path += (File.pathSeparator + Scan.getTotalClassPath());
        System.out.println("Final library classpath " + path);
        return path;
    }

    static String _getLibraryClassPath() {
        // Each class's location is turned by file(URL) into the jar or classes folder holding it;
        // when both come from the same place, only one entry is kept.
        String a = file((agentClass == null ? (agentClass = classOf("Sight.Agents.Agent")) : agentClass).getResource("Agent.class"));
        String b = file((runClass == null ? (runClass = classOf("Sight.tools.Run")) : runClass).getResource("Run.class"));
        if (a == null && b == null) return "";
        if (a == null) return b;
        if (b == null) return a;
        if (a.equals(b)) return a;
        return a + File.pathSeparator + b;
    }

    public static String file(URL _u) {
        URL u = _u;
        String up = u.toExternalForm();
        String path = null;
        boolean jar = up.indexOf(".jar!") > 0 || up.startsWith("jar:");
        if (jar) {
            try {
                // Resolving "/" against a jar URL gives the jar root, e.g. jar:file:/x/y.jar!/,
                // whose getFile is file:/x/y.jar!/; dropping "!/" leaves file:/x/y.jar.
                u = new URL(u, "/");
                path = u.getFile();
                if (path.endsWith("!/")) path = path.substring(0, path.length() - 2);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        } else {
            path = up;
        }
        if (path.startsWith("file:")) {
            // This strips "file:" and one more character, the slash, so file:/x/y.jar becomes
            // x/y.jar. If that relative path does not exist, the next step puts the slash back as
            // /x/y.jar.
            path = path.substring("file:".length() + 1);
        }
        File library = new File(path);
        if (!library.exists()) {
            library = new File("/" + path);
        }
        // A loose class file gives the folder three levels up: /x/classes/Sight/Agents/Agent.class
        // gives /x/classes. That matches classes two packages deep, such as Sight.Agents.Agent and
        // Sight.tools.Run.
        if (!jar) {
            library = library.getParentFile();
            library = library.getParentFile();
            library = library.getParentFile();
        }
        // A missing path is only reported; it is still returned.
        if (!library.exists()) {
            System.out.println("PANIC: no library " + library.getAbsolutePath() + " as from " + _u.toExternalForm());
        }
        return library.getAbsolutePath();
    }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy cache
     * expressions can call it inline.
     */
    static Class classOf(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw (new NoClassDefFoundError(e.getMessage()));
        }
    }

}
