package Sight.util.Libraries;

import Sight.tools.xCreator.Options;
import Sight.util.Pizza.compiler;
import Sight.util.loaders.jarLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Locates, installs and lists library jars relative to the directory holding the Agent class;
 * every path lookup depends on getEgo.
 */
public class Manager {

    /**
     * Install a package from the given Jar
     *
     * @param jar     the packaged jar to install from.
     * @param subJar  the package inside the jar to install.
     * @return The path, where the library is installed.
     */
    public static String Install(String jar, String subJar) {
        try {
            // Installed copies go under the libs folder of Options.defaultWorkFolder, which mkdirs
            // creates when absent.
            File wDir = new File(Options.defaultWorkFolder + File.separator + "libs");
            wDir.mkdirs();
            int a = jar.lastIndexOf(File.separator);
            int b = jar.lastIndexOf('.');
            String version = "";
            // The source jar's file name without its extension becomes the version prefix, so
            // "/opt/w-3.2.jar" with "weka.jar" installs as "w-3.2_weka.jar"; without a separator
            // before a dot the prefix is empty.
            if (a > 0 && b > 0 && a < b) {
                version = jar.substring(a + 1, b);
            }
            File wFile = new File(wDir.getAbsolutePath() + File.separator + version + "_" + subJar);
            // A copy longer than 10 bytes counts as already installed and is reused without
            // reopening the source.
            if (wFile.exists() && wFile.length() > 10) return wFile.getAbsolutePath();
            InputStream in;
            try {
                in = openStream(jar, subJar);
                System.out.println("Installing " + subJar + " from " + jar);
                System.out.println("Copying to " + wFile.getAbsolutePath());
            } catch (FileNotFoundException exc) {
                System.out.println(jar + " not present");
                // An empty string means the source jar is absent, while "Error" below means some
                // other failure; callers append either value to a classpath.
                return "";
            }
            FileOutputStream fou = new FileOutputStream(wFile);
            byte b2[] = new byte[16000];
            do {
                // Variable b is reused here as the read count; the copy stops on the first read
                // that returns zero or -1.
                b = in.read(b2);
                if (b > 0) fou.write(b2, 0, b);
            } while (b > 0);
            fou.flush();
            fou.close();
            System.out.println("Done.");
            return wFile.getAbsolutePath();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return "Error";
    }

    /**
     * Returns a ZipInputStream positioned at the matching entry, so reads yield that entry's
     * bytes, or the jar itself when it is the library; throws ClassNotFoundException when no
     * entry name ends with subJar.
     */
    static InputStream openStream(String jar, String subJar) throws Exception {

        // The leading slash makes the suffix match fall on a path boundary, so "weka.jar" does not
        // match "myweka.jar".
        if (!subJar.startsWith("/"))
            subJar = "/" + subJar;

        ZipInputStream zw;
        // When the path itself ends with the entry name, the file itself is the library.
        if (jar.endsWith(subJar)) {
            System.out.println("Direct library specified.");
            return new BufferedInputStream(new FileInputStream(jar));
        } else {
            System.out.println("Looking for " + subJar + " inside archive " + jar);
            ZipInputStream zi = new ZipInputStream(new BufferedInputStream(new FileInputStream(jar)));
            ZipEntry ze = zi.getNextEntry();
            while (ze != null && !ze.getName().endsWith(subJar)) {
                ze = zi.getNextEntry();
            }
            if (ze == null) throw new ClassNotFoundException(subJar + " not found in " + jar);
            zw = zi;
        }
        System.out.println(subJar + " found and opened.");
        return zw;
    }

    /**
     * Reads byte by byte until end of stream; the caller still owns and closes the stream.
     */
    public byte[] readContent(InputStream zw) throws IOException {
        ByteArrayOutputStream bu = new ByteArrayOutputStream(2000);
        int x;
        while ((x = zw.read()) != -1) {
            bu.write(x);
        }
        return bu.toByteArray();
    }

    /**
     * Looks for a library in the installation lib folder, which is similar to the given name.
     *
     * @param library The name of the expected library.
     */
    public static ClassLoader findLibrarySimilar(String library) throws NoClassDefFoundError {
        String jar = findPathSimilar(library);
        if (jar != null) {
            System.out.println("Opening " + jar);
            return new jarLoader(jar);
        } else {
            throw new NoClassDefFoundError("No library, similar to '" + library);
        }
    }

    /**
     * Looks for the path of a library similar to the given.
     *
     * @param library The name of the expected library.
     */
    public static String findPathSimilar(String library) throws NoClassDefFoundError {

        // Matching is case-insensitive substring matching on the file name, and the first listed
        // jar wins; listing order depends on the file system.
        library = library.toLowerCase();
        File ego = new File(getEgo().getAbsolutePath() + File.separator + "lib");
        File files[] = ego.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName().toLowerCase();
                if (name.indexOf(library) >= 0 && name.endsWith(".jar")) {
                    return files[i].getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Returns this ego dir.
     *
     * @return The dir, where the library is installed.
     */
    public static File getEgo() {

        // The location of Agent.class is the anchor; compiler.file turns it into a jar path or a
        // directory three levels up.
        URL platform = getSelfClass().getClassLoader().getResource("Sight/Agents/Agent.class");
        File ego = new File(file(platform));

        // A jar path is replaced by its containing folder.
        if (!ego.isDirectory())
            ego = ego.getParentFile();

        return ego;
    }

    static String file(URL url) {
        return compiler.file(url);
    }

    /**
     * Prints the main library path.
     *
     * @param args Ignored parameters.
     */
    public static void main(String args[]) {
        try {
            System.out.println(getMainLibraryPath());
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Returns the .jar files in the installation lib folder.
     *
     * @return The library classpath under the installation directory.
     * @see Sight.util.Pizza.compiler#getLibraryClassPath
     */
    public static String getMainLibraryPath() {
        String libPath = getEgo().getAbsolutePath() + File.separator + "lib";
        return listJars(libPath);
    }

    /**
     * Returns the .jar files, that corresponds to a library.
     *
     * @param _folder A string with the location of the library.
     * @return The library classpath under the selected diectory.
     * @see Sight.util.Pizza.compiler#getLibraryClassPath
     */
    public static String listJars(String _folder) {

        // Like findPathSimilar, a missing folder lists nothing; a non-directory throws an Error.
        File folder = new File(_folder);
        if (!folder.exists())
            return "";

        if (!folder.isDirectory())
            throw new Error("Listing jars for not a directory " + folder.getAbsolutePath());

        File f[] = folder.listFiles();

        StringBuffer b = new StringBuffer();
        for (int i = 0; i < f.length; i++) {
            if (f[i].getName().endsWith(".jar")) {
                b.append(f[i].getAbsolutePath());
                b.append(File.pathSeparator);
            }
        }
        String l = b.toString();
        // Drops the trailing separator; a folder without jars yields an empty string.
        if (l.endsWith(File.pathSeparator)) {
            l = l.substring(0, l.length() - 1);
        }

        return l;
    }

    /**
     * Lazily cached; unsynchronized, so concurrent first calls may each load it, which is
     * harmless.
     */
    static Class getSelfClass() {
        if (selfClass == null) {
            selfClass = classOf("Sight.util.Libraries.Manager");
        }
        return (selfClass);
    }


    static Class classOf(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw (new NoClassDefFoundError(e.getMessage()));
        }
    }

    /**
     * Cached class object of this class.
     */
    static Class selfClass = null;

}
