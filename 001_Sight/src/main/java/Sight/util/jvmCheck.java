/*
 * Checks the running Java version and the operating system from system properties and, when it
 * finds a problem, shows a modal warning dialog whose buttons let the user quit or carry on.
 * checkVersion does the checks, message builds, centres and shows the dialog, and main runs the
 * check alone and then exits.
 */
package Sight.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.StringTokenizer;

/**
 * Verifies if the Java VM's runtime environment allows to
 * execute the application well.  Some warnings are Windows
 * NT specific.
 */
public class jvmCheck
{
    /** don't try to run an earlier java version.*/
    public static int MIN_MINOR= 4;
    
    
    public static void checkVersion()
    {
        try
        {
            String javaVersion= System.getProperty("java.version");
            StringTokenizer st= new StringTokenizer(javaVersion, ".");
            // For "1.3.1" major is 1 and minor 3, below MIN_MINOR, so the warning appears; a
            // version string with no dot, such as "9", makes the second nextToken throw, which the
            // catch prints, and the OS check is skipped.
            int major= Integer.parseInt(st.nextToken());
            int minor= Integer.parseInt(st.nextToken());
            if (major<1 || major==1&&minor<MIN_MINOR) message(
                        "You are running java runtime environment "
                        +major+"."+minor
                        +". This version is too old for Sight. "
                        +"Get at least jre 1."+MIN_MINOR+".0 at "
                        +"http://java.sun.com/j2se/ ");
            String os= System.getProperty("os.name");
            String patchLevel= System.getProperty("sun.os.patch.level");
            // An "unknown" patch level is blanked before printing; it is compared only against
            // "Service Pack 6".
            if ("unknown".equals(patchLevel)) patchLevel= "";
            System.out.println(javaVersion+": "+os+" :"+patchLevel);
            if (os.equalsIgnoreCase("Windows NT")&&patchLevel!=null
                    &&patchLevel.equalsIgnoreCase("Service Pack 6"))
                message("You are using Windows NT SP 6. This service "
                        +"pack contains a heavy bug that will prevent Sight "
                        +"application from opening ANY internet connection. "
                        +"Please ask your administrator to upgrade the "
                        +"Windows NT system to the higher version or downgrade "
                        +"to service pack 5. Or install Linux!");
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    static void message(String content)
    {
        //open a dialog to present the information
        jvmCheckDialog frame= new jvmCheckDialog();
        frame.setMessage(content
                    +"\n\nWe are sorry, but the program the most probably"
                    +" will not work as expected before you fix the problem."
                );
        frame.setModal(true);
        // center it
        Dimension screenSize= Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize= new Dimension(400, 300);
        frame.setSize(frameSize);
        // The clamped size is used only to compute the centred location; the dialog was already
        // sized to 400 by 300.
        if (frameSize.height>screenSize.height)
            frameSize.height= screenSize.height;
        if (frameSize.width>screenSize.width)
            frameSize.width= screenSize.width;
        frame.setLocation((screenSize.width-frameSize.width)/2,
            (screenSize.height-frameSize.height)/2);
        // Because the dialog is modal, this call blocks until it is dismissed.
        frame.setVisible(true);
    }
    
    public static void main(String[] args)
    {
        try
        {
            checkVersion();
            // Reached after any warning is dismissed with Run anyway; Terminate exits earlier with
            // status 17.
            System.exit(0);
        }catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }
}
