package Sight.tools.xCreator;

import Sight.util.Platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Persistent options of the robot creator and the team designer. They are kept in the option
 * cache (the cache folder of Sight.util.Options) as a serialized object, because properties may
 * hold values that are not strings (String[] lists of Weka classifiers).
 */
public class Options implements Serializable {
    /**
     * Fixed, so options saved earlier still deserialize after compatible changes to the fields.
     */
    static final long serialVersionUID = 1L;

    /** Working folder for generated code, installed libraries and fragments. */
    public static String defaultWorkFolder = System.getProperty("user.home") + File.separator + "Sight";
    /** True on Linux and Mac (shell scripts rather than batch files). */
    public static boolean Linux = File.separatorChar == '/';
    static File file = new File(Platform.getMainWorkDir(), "creator.options");
    /**
     * This field must stay after defaultWorkFolder and file. Static fields initialise in textual
     * order, and load() reads both.
     */
    public static Options current = load();

    public Properties properties = new Properties();
    String packageName = "pkg";
    String javaFolder = defaultWorkFolder;
    String teamPackageName = "teams";
    String exeFolder = null;

    static Options load() {
        // The default work folder is created even when the saved options name another java folder.
        new File(defaultWorkFolder).mkdirs();
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (Options) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure falls back to fresh default options. This includes a missing file, an
            // unreadable file, or content that no longer deserializes to Options.
            return new Options();
        }
    }

    /** Saves options to the option cache. */
    public static void save() {
        try {
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(current);
            out.close();
        } catch (Exception e) {
            // A failure only prints a message, and the options stay in memory for this run.
            System.out.println("Cannot save options to " + file.getAbsolutePath() + ": " + e);
        }
    }

    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String n) {
        packageName = n;
    }
    public String getJavaFolder() {
        return javaFolder;
    }
    public void setJavaFolder(String n) {
        javaFolder = n;
    }
    public String getTeamPackageName() {
        return teamPackageName;
    }
    public void setTeamPackageName(String n) {
        teamPackageName = n;
    }
    /** Target of compiled classes; the java folder unless set. */
    public String getExeFolder() {
        // A null exeFolder means compiled classes go to the java folder.
        return exeFolder == null ? javaFolder : exeFolder;
    }
    public void setExeFolder(String n) {
        exeFolder = n;
    }
}
