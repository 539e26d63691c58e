package Sight.io;

import java.io.File;

import javax.swing.JOptionPane;

public class openHTML {
    public static void open(final String file) {
        try {
            String os = System.getProperty("os.name");
            System.out.println(os);

            String command=null;
            Runtime r = Runtime.getRuntime();
            if(os!=null && os.startsWith("Windows")){
                r.exec("cmd /c start "+file);
            }
            else if(os!=null && os.toLowerCase().indexOf("linux")>=0){
                File f = new File("/usr/bin/mozilla");
                if(!f.exists()) f = new File("/usr/bin/konqueror");
                if(!f.exists()) f = new File("/usr/bin/galeon");
                if(!f.exists()) f = new File("/usr/bin/nautilus");
                command=f.getAbsolutePath()+" "+file;
                System.out.println(command);
                r.exec(command);
            }
            else JOptionPane.showMessageDialog(null, "This action is not supported by "+os+".\n"+"Open manually "+file);
        
        } catch (Exception ex) {
            ex.printStackTrace();
        }     
    }
}
