package Sight.util.Pizza;

import java.io.File;

/**
 * A special compiler in GUI mode.
 */
public class guiCompiler {

    /**
     * Runs compiler.compile on its own thread; result stays -777 until compile returns, and remains
     * -777 if it throws.
     */
    static class compileThread extends Thread {
        public volatile int result = -777;
        public final File file;

        public compileThread(File _file) {
            file = _file;
        }

        public void run() {
            try {
                result = compiler.compile(file.getAbsolutePath());
            } catch (Throwable exc) {
                System.out.println("Unable to compile the given file " + file.getAbsolutePath());
                if (exc != null) {
                    System.out.println(exc.getMessage());
                }
                exc.printStackTrace();
            }
        }
    }

    /**
     * Compile the given file.
     */
    public static synchronized int compile(File file) {
        if (!file.getAbsolutePath().endsWith(".java") && !file.getAbsolutePath().endsWith(".pizza")) return 0;

        frmCompiling frame = frmCompiling.Show();
        frame.setFileFor(file.getAbsolutePath());
        frame.startListening();
        compileThread t = new compileThread(file);
        t.start();
        try {
            int p = 0;
            // Polls every 250 ms; if compile throws, result never changes and the loop ends only when
            // the user closes the window.
            while (t.result == -777) {
                try {
                    frame.setProgress(p++);
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception exc) {
            frame.dispose();
            System.out.println("Terminated by user.");
            // The compile thread keeps running; its output goes to the restored streams.
            return -1;
        }
        frame.finished();
        return t.result;
    }
}
