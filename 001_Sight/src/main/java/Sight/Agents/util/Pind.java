/*
 * Static front end to the monitoring window. The first GUI call goes through prolog(), which
 * creates the single Pind instance and with it the Swing frame. Gated calls return quietly when
 * the frame is missing, when it failed to open (ConsoleClosed) or when output is suppressed.
 * Worker threads report their state as integer codes that index a lazily loaded icon table; the
 * codes are shown on each thread's ThreadInfoLabel or passed to an installed ThreadIconListener
 * instead. The batch methods fill a list of job labels and a progress bar, then mark each job's
 * status by its index.
 */
package Sight.Agents.util;

import Sight.Agents.Agent;
import Sight.Structures.Strings;
import Sight.io.GUI.Console;
import Sight.io.GUI.ThreadIconListener;
import Sight.io.GUI.ThreadInfoLabel;
import Sight.io.GUI.processList;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class Pind
{
    /**
     * False keeps the frame's own size: the frame is validated rather than packed before it is
     * centered.
     */
    boolean packFrame = false;


    /**
     * While this is null, prolog() returns false, so gated methods do nothing.
     */
    public static PFrame Frame = null;
    public static boolean Run = false;
    public static boolean TreeEnabled = true;
    /**
     * Set when the window could not be opened; the GUI is then never retried, and show_ra writes
     * to standard output instead.
     */
    public static boolean ConsoleClosed = false;
    /**
     * This is checked before the window is created, so while it is set prolog() neither opens the
     * window nor lets gated calls through.
     */
    public static boolean ConsoleSuppressed=false;
    public static boolean readEnabled=true;
    public static boolean TaskIsRunning = true;
    public static void Net(
    		String URL,int IconNet,
    		String header)
    {
    	// With a listener installed, the update skips every console flag and goes straight to the
    	// listener.
    	if (IconListener==null)
    		_Net(URL,IconNet,header);
    	else IconListener.Net(URL,IconNet,header);
    }
    private static void _Net(
    		String URL,int IconNet,
    		String header)
    {
        if (!prolog()) return;
        if (ConsoleClosed) return;
        if (pind==null) return;
        // Icons are loaded before the icon code is set, so the label can resolve the code to an
        // image.
        loadIcons();
        ThreadInfoLabel label=Frame.ThreadLabel();
        label.setIcon(IconNet);
        label.setText(URL);
        label.setText2(header);
    }
    /**
     * Unlike Net and getThreadLabel, this always goes to the frame, even when a listener is
     * installed.
     */
    public static void setAgent(Agent ag)
    {
        if (!prolog()) return;
        ThreadInfoLabel label=Frame.ThreadLabel();
        label.setAgent(ag);
    }
    /**
     * Returns null when there is neither a listener nor a frame, so callers must check the result.
     */
    public static ThreadInfoLabel getThreadLabel(Thread t)
    {
        if (IconListener!=null)
        	return IconListener.getThreadLabel(t);
        if(Frame==null)
        	return null;
        return Frame.ThreadLabel(t);
    }

    public static boolean FilterOn = false;
    public static boolean TTTTOn = false;
    public static boolean CACACOn = false;
    public static boolean GCratOn = false;
    public static boolean ListOn = false;
    public static boolean DatabaseFilter = true;
    public static boolean DstOn = false;

    /**
     * Assigned once by check_pind and stays set even if the constructor failed, which is why a
     * failed window is not reopened.
     */
    static Pind pind = null;

    /**
     * These codes index the icons array, whose size is 42, so any new code must stay below 42
     * and needs its own image in loadIcons(). Codes with no image, such as 6, 13 and those from 36 up,
     * hold null entries.
     */
    public static int PROCESSING=1;
    public static int DONE=2;
    public static int ERROR=3;
    public static int END=4;
    public static int NET_ON=5;
    public static int NET_OFF=7;
    public static int NET_RESTING=15;
    public static int BUG=8;
    public static int NET_PLUS=9;
    public static int NET_CGI=10;
    public static int SCANNER=11;
    public static int EXTENDING=12;
    public static int NET_RECEIVING=14;
    public static int NET_WAITING=16;
    public static int I=17;
    public static int INFO_WAITING=18;
    public static int RAM=19;
    public static int TRASH=20;
    public static int TRASH_EMPTY=21;

    public static int HDD_READING=22;
    public static int INDEXING=23;
    public static int STOPKRANAS=24;
    public static int STOP=25;
    public static int RD_OPT=26;
    public static int WR_OPT=27;

    public static int NET_XML_RECEIVING=28;
    public static int NET_XML_WAITING=29;
    public static int ABANDON=30;

    public static int CHAIN_OK=31;
    public static int CHAIN_BROKEN=32;
    public static int ANCHOR=33;
    public static int CALCULATOR=34;
    public static int INVALID_REQUEST=35;

    /**
     * Codes without a description, such as INFO_WAITING (18) or CHAIN_OK (31), give the empty
     * string.
     */
    public static String getStatusDescription(int sit)
    {
        if (sit==PROCESSING) return "processing";
        if (sit==DONE) return "done";
        if (sit==ERROR) return "error";
        if (sit==END) return "end";
        if (sit==NET_ON) return "connecting";
        if (sit==NET_OFF) return "disconnecing";
        if (sit==NET_RESTING) return "resting";
        if (sit==BUG) return "bug";
        if (sit==NET_PLUS) return "connecting plus";
        if (sit==NET_CGI) return "connecting CGI";
        if (sit==NET_RECEIVING) return "receiving";
        if (sit==SCANNER) return "scanner";
        if (sit==EXTENDING) return "extending";
        if (sit==NET_WAITING) return "waiting for result";
        if (sit==I) return "info ready";
        if (sit==HDD_READING) return "reading hard drive";
        if (sit==INDEXING) return "indexing";
        if (sit==STOP) return "stop";
        if (sit==NET_XML_RECEIVING) return "reading XML";
        if (sit==NET_XML_WAITING) return "waiting XML";
        return "";
    }

    /**
     * Stays null until loadIcons() has built the table and published it.
     */
    public static ImageIcon[] icons=null;

    /**
     * Loads the icons once (concurrent first calls each load them); later calls return at once. An
     * exception while loading leaves icons partly filled but not null, so the loading is never tried
     * again.
     */
    public static void loadIcons()
    {
        if (icons!=null) return;
        // Filled in a local array of the same name and published when loaded, so another thread
        // never finds the field set but still empty.
        ImageIcon[] icons=new ImageIcon[42];
        try
        {
        // Index 0 is the blank image that setBatch gives each job before it has a status.
        icons[0]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/none.gif"));
        icons[PROCESSING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Processing.gif"));
        icons[DONE]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Done.gif"));
        icons[ERROR]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Error.gif"));
        icons[END]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/end.gif"));
        icons[NET_ON]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Port_on.gif"));
        icons[NET_OFF]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Port_off.gif"));
        icons[BUG]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Bug.gif"));
        icons[NET_RESTING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Port_resting.gif"));
        icons[NET_PLUS]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Port_plus.gif"));
        icons[NET_RECEIVING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Port_receiving.gif"));
        icons[NET_CGI]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Port_CGI.gif"));
        icons[SCANNER]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Scanner.gif"));
        icons[EXTENDING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Extending.gif"));
        icons[NET_WAITING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Port_waiting.gif"));
        icons[I]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Hand.gif"));
        icons[INFO_WAITING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/SandClock.gif"));
        icons[TRASH]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Trash.gif"));
        icons[TRASH_EMPTY]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Trash_empty.gif"));
        icons[HDD_READING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/HDD_reading.gif"));
        icons[INDEXING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/HDD_indexing.gif"));
        icons[RAM]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Ram.gif"));
        icons[STOPKRANAS]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Stop_kranas.gif"));
        icons[STOP]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Stop.gif"));
        icons[RD_OPT]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/rd_opt.gif"));        
        icons[WR_OPT]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/wr_opt.gif"));
        icons[NET_XML_WAITING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Port_XML.gif"));        
        icons[NET_XML_RECEIVING]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Port_XML_recv.gif")); 
        icons[ABANDON]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/abandon.gif"));       
        icons[CHAIN_OK]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/chain_ok.gif"));       
        icons[CALCULATOR]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/calculator.jpg"));       
        icons[CHAIN_BROKEN]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/chain_broken.gif"));       
        icons[ANCHOR]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/Anchor.gif"));       
        icons[INVALID_REQUEST]=new ImageIcon(ClassLoader.getSystemResource("Sight/io/GUI/Images/invalid_request.gif"));
        }catch(Exception exc){exc.printStackTrace();}
        Pind.icons=icons;
    }

    static String lastLogged = "q?";

    /**
     * Puts a newline before each message so that every message starts on its own line; a null
     * object prints as "null". There is no prolog() gate here, so the caller must supply a console
     * of an open frame.
     */
    public static void a_text(Object o,Console console)
    {
        if (ConsoleSuppressed)
            return;
        String s;
        if (o==null) s=new String("null");
        else s=o.toString();
        s="\n"+s;
        if (ConsoleClosed) {
            return;
        }
        console.append(s);
        Frame.UpdateMemory();
    }
    public static void netProgress(long progress)
    {
        if (!prolog()) return;
        if (Frame!=null)
        {
            ThreadInfoLabel label=Frame.ThreadLabel();
            label.setText(label.robot.getAgentName()+" reads "+Long.toString(progress));
            // A progress of 0 or less changes only the text; a positive count also switches the
            // icon to NET_RECEIVING.
            if (progress>0)
            label.setIcon(NET_RECEIVING);
        }
    }
    public static void show_ra(Object o)
    {
        // With the window closed, the text goes to standard output before any other check, so it
        // is still shown.
        if (ConsoleClosed)
        {
            System.out.println("Connecting "+o.toString());
            return;
        }
        if (!prolog()) return;
        try {
            // Pauses the calling thread in 100 ms steps while Hold is selected. Setting HoldStep
            // releases one caller, which clears it again; an interrupt also ends the pause.
            while (Frame.Hold.isSelected()) {
                Thread.sleep(100);
                if(Frame.HoldStep)
                	{Frame.HoldStep=false; break;}
            }
        }
        catch (InterruptedException e) {}
        Frame.URL.setText(o.toString());

    }

    public static void show_r(Object o)
    {
        if (!prolog()) return;
        a_text(o,Frame.jHTML);
    }

    /**
     * Reached only through check_pind. A look-and-feel failure is only reported and the window
     * still opens. Any other failure sets ConsoleClosed, so later gated calls return false and the
     * window is never retried.
     */
    public Pind()
    {
            System.out.println("Opening GUI...");
            try{
                try
                {
                    // The fonts are set first; values stored with UIManager.put take precedence
                    // over look-and-feel defaults, so they still hold after the switch below.
                    EliminateFontDifferences();
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
                catch(Throwable e)
                {
                   System.out.println("Unable to change look and feel.");
                }

                PFrame frame = new PFrame();
                if (packFrame) {
                    frame.pack();
                }
                else {
                    frame.validate();
                }
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension frameSize = frame.getSize();
                if (frameSize.height > screenSize.height) {
                    frameSize.height = screenSize.height;
                }
                if (frameSize.width > screenSize.width) {
                    frameSize.width = screenSize.width;
                }
                // Centers the frame after clamping it to the screen: an 800x600 frame on a
                // 1280x1024 screen is placed at (240,212).
                frame.setLocation((screenSize.width - frameSize.width) / 2,
                                  (screenSize.height - frameSize.height) / 2);
                frame.setVisible(true);
        }catch(Throwable exc)
            {
        	System.out.println("Graphic user interface not available.");
        	exc.printStackTrace();
        	ConsoleClosed=true;
            }
    }
    public static void showConsoles()
    {
        prolog();
    }
    static boolean prolog()
    {
        if (ConsoleClosed || ConsoleSuppressed)
            return false;
        // The flags are checked again after this call because a failed constructor sets
        // ConsoleClosed during this very call.
        check_pind();
        if (ConsoleClosed)
            return false;
        if (Frame==null)
            return false;
        return true;
    }
    static boolean prolog(Object o)
    {
        if (ConsoleClosed || ConsoleSuppressed)
            return false;
        check_pind();
        if (ConsoleClosed)
            return false;
        if (Frame==null)
            return false;
        return true;
    }

    /**
     * Synchronized so that concurrent first callers create only one window.
     */
    static synchronized void check_pind()
    {
        if(pind==null)
        	pind=new Pind();
    }
    public static boolean registerExit=false;
    public static void write(String console,Object message)
    {
        if (!prolog(message))
            return;
        Frame.write(console,message);
    }
    public static void setTaskId(String tid)
    {
        if (!prolog())
            return;
        Frame.setTaskId(tid);
    }
    public static void setTaskDef(String definition)
    {
        if (!prolog())
            return;
        Frame.setTaskDef(definition);
    }
    
    public static void Disable(Class robot)
    {
        if (!prolog()) return;
        Frame.Disable(robot);
    }
    public static boolean isDisabled(Class robot)
    {
        if (!prolog()) return false;
        return Frame.isDisabled(robot);
    }
    public static boolean isAutoDisabling()
    {
        if (!prolog()) return false;
        return Frame.isAutoDisabling();
    }
    public static void setConsolesSuppressed(boolean suppressed)
    {
    	// The flag is stored even without a frame, so while it is set prolog() also refuses to
    	// open the window later.
    	ConsoleSuppressed=suppressed;
    	if (Frame==null)
    		return;
    	Frame.setConsolesSuppressed(suppressed);
    }
    public static boolean isConsolesSuppressed()
    {
    	return ConsoleSuppressed;
    }
    public static void setRegisterExit(boolean newRegisterExit)
    {
    	// The value is stored even without a frame; the frame is told only if it already exists.
    	registerExit=newRegisterExit;
    	if (Frame==null)
    		return;
    	Frame.setRegisterExit(registerExit);
    }
    public static boolean isRegisterExit()
    {
    	return registerExit;
    }
    static Strings BatchList=null;
    public static void setBatch(Collection list)
    {
        if (!batchProlog()) return;
        if (Frame==null) return;
        // The icons must be loaded because each job label starts with the blank icons[0].
        loadIcons();
        processList batch=Frame.jBatch;
        Iterator iter = list.iterator();
        String name;
        while (iter.hasNext())
        {
            name=iter.next().toString();
            name=name.trim();
            // Names longer than 40 characters are cut to their first 40.
            if (name.length()>40)
                name=name.substring(0,40);
            batch.add(new JLabel(name,icons[0],JLabel.LEFT));
        }
        // The END marker follows n job labels at index n, so job k keeps component index k, which
        // Batch(k, status) relies on. For three jobs, indexes 0 to 2 are jobs, 3 is END, and the
        // bar runs from 0 to 3.
        batch.add(new JLabel(icons[END],JLabel.CENTER));
        Frame.jMainProgressBar.setMaximum(list.size());
        Frame.jMainProgressBar.setMinimum(0);
    }
    /**
     * k is the job's position in the collection passed to setBatch; the progress bar is also set
     * to k.
     */
    public static void Batch(int k,int status)
    {
        if (!batchProlog()) return;
        Batch(k,status,Frame.jBatch);
        Frame.jMainProgressBar.setValue(k);
    }
    private static void Batch(int k,int status,processList batch)
    {
        JLabel l;
        l=(JLabel)(batch.getComponent(k));
        // status is an icon code; a code without an image sets a null icon.
        l.setIcon(icons[status]);
        int cy=Frame.spBatch.getVerticalScrollBar().getValue();
        int ry=l.getBounds().y;
        int hy=Frame.spBatch.getHeight();
        // Scrolls only once the label is more than three quarters of the viewport height below the
        // scroll position. With cy=0 and hy=400, a label at ry=320 brings the view to 320, while
        // one at ry=300 leaves it unchanged.
        if (ry-cy>3*hy/4)
        {
            Frame.spBatch.getVerticalScrollBar().setValue(ry);
        }
    }
    /**
     * Unlike prolog(), this still returns true when only ConsoleSuppressed blocks it, as long as a
     * frame with a progress bar exists, so batch progress stays visible while consoles are
     * suppressed.
     */
    public static boolean batchProlog()
    {
        if (!prolog())
            if (Frame==null || Frame.jMainProgressBar==null || ConsoleClosed)
                return false;
        return true;
    }
    
    /**
     * Gives all the listed component types the same plain 12-point Dialog font, whatever the
     * platform look and feel.
     */
    public static void EliminateFontDifferences()
    {
    	Font defaultFont=new Font("Dialog",Font.PLAIN,12);
    	UIManager.put("Label.font", defaultFont);
    	UIManager.put("CheckBox.font", defaultFont);
    	UIManager.put("RadioButton.font", defaultFont);
    	UIManager.put("TabbedPane.font", defaultFont);
    	UIManager.put("Button.font", defaultFont);
    	UIManager.put("TableHeader.font", defaultFont);
    	UIManager.put("ComboBox.font", defaultFont);
    	UIManager.put("TextArea.font", defaultFont);
    	UIManager.put("TextField.font", defaultFont);
    	
    	UIManager.put("MenuItem.acceleratorFont", defaultFont);
    	
    	UIManager.put("Menu.font", defaultFont);
        UIManager.put("MenuItem.font", defaultFont);
        UIManager.put("CheckBoxMenuItem.font", defaultFont);

    }
    
    /**
     * When set, Net and getThreadLabel go to this listener instead of the frame.
     */
    static ThreadIconListener IconListener=null;
	/**
	 * Loads the icons first so that the listener can use icons right away.
	 */
	public static void setThreadIconListener(ThreadIconListener listener)
	{
		loadIcons();
		IconListener=listener;
	}
}
