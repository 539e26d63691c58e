/*
 * Loads agent classes from directories and jar files that all instances share through static
 * fields. Directories go into the sorted Path set, and jar files are wrapped in jarLoaders kept in
 * altLoaders. Load reads a class file's header, climbs to the root of its package, adds that root
 * to Path and resolves the class through this loader. The loader asks the system loader first and
 * then calls findClass, which reads bytes from the first Path directory holding the file or else
 * tries each alternative loader in turn.
 */
package Sight.tools.Team;

import Sight.tools.xCreator.Components.Scan;
import Sight.tools.xWeka.wekaLoader;
import Sight.util.classes.jClassHeader;
import Sight.util.loaders.jarLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class AgentClassLoader extends ClassLoader {
    /**
     * A TreeSet, so directories are searched in lexicographic order, not in the order they were
     * added.
     */
    public static SortedSet Path = new TreeSet();
    public static ArrayList altLoaders = new ArrayList();
    /**
     * Declared after Path and altLoaders, so both exist when this constructor fills them from the
     * total class path.
     */
    public static AgentClassLoader loader = new AgentClassLoader();

    public AgentClassLoader() {
        super(ClassLoader.getSystemClassLoader());
        addPath(Scan.getTotalClassPath());
    }

    /**
     * Finds a class by reading its class file from the path, falling back
     * to the alternative loaders when no file is found.
     */

    public Class findClass(String name)
            throws ClassNotFoundException {
        try {
            byte[] b = null;
            try {
                b = loadClassData(name);
            } catch (ClassNotFoundException exc) {
                // A file miss adds wekaLoader.loader to the shared list once. Loaders are then
                // tried in list order, the first success wins, and failures are ignored.
                addLoaders(wekaLoader.loader);
                Iterator iter = altLoaders.iterator();
                while (iter.hasNext()) {
                    ClassLoader cl = (ClassLoader) iter.next();
                    try {
                        return cl.loadClass(name);
                    } catch (Exception e) {
                    }
                }
            }
            // After a failed file lookup this is reached only if no alternative loader returned a
            // class; b is then still null, defineClass throws, and the outer catch turns that into
            // ClassNotFoundException.
            return defineClass(name, b, 0, b.length);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new ClassNotFoundException("Cannot load " + name);
        }
    }

    protected byte[] loadClassData(String name) throws Exception {
        System.out.println("loading " + name);
        // Example: a.b.Agent becomes a/b/Agent on Unix, tried as a/b/Agent.class under each
        // directory of Path.
        String fName = name.replace('.', File.separatorChar);
        File f = null;
        for (Iterator iter = Path.iterator(); iter.hasNext(); ) {
            String path = (String) iter.next();
            f = new File(path + "/" + fName + ".class");
            if (f.exists()) break;
            System.out.println("no " + f.getAbsoluteFile());
        }

        // When nothing matched, f holds the last candidate tried, so the message names that file.
        if (f == null || !f.exists())
            throw new ClassNotFoundException(name + " (no file " + f.getAbsolutePath() + ")");
        byte[] b = new byte[(int) f.length()];
        FileInputStream fi = new FileInputStream(f);
        fi.read(b);
        return b;
    }

    /**
     * Finds a resource as a file under the first directory of the path that holds it.
     */
    protected java.net.URL findResource(String name) {
        for (Iterator iter = Path.iterator(); iter.hasNext(); ) {
            File f = new File((String) iter.next(), name);
            if (f.exists())
                try {
                    return f.toURI().toURL();
                } catch (Exception exc) {
                }
        }
        return null;
    }

    public void addPath(File f) {
        // A jar is not added to Path but gets its own loader, consulted only after a file lookup
        // misses; a regular file adds its parent directory and a directory adds itself.
        if (f.getName().endsWith(".jar")) {
            addLoaders(new jarLoader(f.getAbsolutePath()));
        } else {
            String path;
            if (f.isFile())
                path = f.getParent();
            else
                path = f.getAbsolutePath();
            Path.add(path);
        }
    }

    public void addPath(String path) {
        // Entries that do not exist on disk are skipped without notice.
        StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
        while (st.hasMoreTokens()) {
            File f = new File(st.nextToken());
            if (f.exists()) addPath(f);
        }
    }

    public void addLoaders(ClassLoader l) {
        // Compared with equals, so findClass registering wekaLoader.loader on every miss still
        // leaves one entry.
        if (!altLoaders.contains(l))
            altLoaders.add(l);
    }

    /**
     * Loads a class file, the bytecode must not be abstract or interface.
     *
     * @param file The file that contains java byte code.
     * @return the loaded class.
     */
    public synchronized Class Load(File file) throws Exception {
        String name = file.getName();
        if (!name.endsWith(".class"))
            throw new Exception("Valid java class files must have .class extension.");
        try {
            jClassHeader header = new jClassHeader(new DataInputStream(new FileInputStream(file)));
            String className = header.thisClass.replace('/', '.').replace('\\', '.');
            // ACC_INTERFACE | ACC_ABSTRACT
            if ((header.access & 0x600) != 0) {
                throw new InstantiationException(className + " is abstract or interface, cannot instantiate.");
            }

            // Each separator-delimited part of the class name is one directory level, so climbing
            // that many parents reaches the package root. Example: thisClass a/b/C in
            // /w/a/b/C.class gives three tokens, so path goes to /w/a/b, /w/a, then /w.
            // countTokens stays fixed because no token is consumed.
            StringTokenizer st = new StringTokenizer(header.thisClass, "./\\" + File.separator);
            File path = file;
            for (int i = 0; i < st.countTokens(); i++)
                path = path.getParentFile();
            System.out.println("class name: " + header.thisClass + " path " + path);
            System.out.println("Converted name: " + className);

            addPath(path);

            // Passing true runs static initialisers; since the parent is asked first, a class the
            // system loader can see is taken from there rather than from the file.
            return Class.forName(className, true, this);
        } catch (Exception exc) {
            exc.printStackTrace();
            // Every failure, including the abstract or interface check, reaches the caller as
            // ClassNotFoundException naming the file.
            throw new ClassNotFoundException(file.getAbsolutePath());
        }
    }
}
