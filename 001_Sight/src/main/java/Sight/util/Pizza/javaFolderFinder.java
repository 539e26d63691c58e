package Sight.util.Pizza;

public class javaFolderFinder {

    /**
     * @return the java home as String, ending with the file separator
     */
    public static String getJavaHome() {
        try {
            String home = System.getProperty("java.home");
            String fs = System.getProperty("file.separator");
            // Guarantees a trailing separator so callers can append names directly.
            if (!home.endsWith(fs)) home += fs;
            return home;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return "";
    }

    public static void main(String args[]) {
        System.out.println(getJavaHome());
    }


}
