/*
 * Keeps one shared tabbed editor window for Java sources: launch_file creates the static instance
 * on first use, and each call adds a pnShowJava tab for a file and its text. The field java tracks
 * the selected tab; getFile, setFile and tab-change events refresh it, and Save writes that tab's
 * text to its file, putting bare names into the fragments folder under Options.defaultWorkFolder.
 * Most menu actions save first, then open, rename, compile through guiCompiler, or load the class
 * and run its main on a new thread. Closing the window disposes it, which saves every tab and
 * clears instance.
 */
package Sight.tools.xCreator.javaEditors;

import Sight.Generators.Form;
import Sight.io.GUI.sightfilechooser.SFileChooser;
import Sight.tools.Team.AgentClassLoader;
import Sight.tools.xCreator.Options;
import Sight.util.Pizza.frmCompiling;
import Sight.util.Pizza.guiCompiler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class multiEdit extends JFrame {
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  /**
   * The one open editor frame, or null before the first launch_file and after dispose; every
   * static entry point goes through it.
   */
  public static multiEdit instance = null;
  /**
   * Panel of the tab last looked at; it matches the visible tab only after getFile, setFile or a
   * tab change re-reads the selection, and Save relies on getFile having just done so.
   */
  pnShowJava java  = new pnShowJava();

  JMenuBar jMenu          = new JMenuBar();
  JMenu mnFile            = new JMenu();
  JMenuItem mnSave        = new JMenuItem();
  JMenuItem mnSaveAs      = new JMenuItem();
  JMenu mnJava            = new JMenu();
  JMenuItem mnCompile     = new JMenuItem();
  JMenuItem mnClose       = new JMenuItem();
  JMenuItem mnOpen        = new JMenuItem();
  JMenuItem mnNew         = new JMenuItem();
  JMenuItem mnRun         = new JMenuItem();

  public multiEdit() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    jTabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jTabs_stateChanged(e);
      }
    });
    getContentPane().add(jTabs, BorderLayout.CENTER);
    this.setJMenuBar(jMenu);
    this.setTitle("Java 2/Sight.util.Pizza, version 1.4.0 or compatible.");
    mnFile.setText("File");
    mnSave.setText("Save");
    mnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnSave_actionPerformed(e);
      }
    });
    mnSaveAs.setText("Save as ...");
    mnSaveAs.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            mnSaveAs_actionPerformed(e);
          }
        });
    mnJava.setText("Java");
    mnCompile.setText("Compile / check syntax");
    mnCompile.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            mnCompile_actionPerformed(e);
          }
        });
    mnClose.setText("Close");
    mnClose.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            mnClose_actionPerformed(e);
          }
        });
    mnOpen.setText("Open ...");
    mnOpen.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            mnOpen_actionPerformed(e);
          }
        });
    mnNew.setText("New");
    mnNew.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
          mnNew_actionPerformed(e);
         }
       });
    java.addKeyListener (
      new KeyAdapter(){
        public void keyTyped(KeyEvent e){
          java_keyTyped(e);
        }
      }

    );
    mnRun.setText("Run / test");
    mnRun.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            mnRunTeam_actionPerformed(e);
          }
        });
    jMenu.add(mnFile);
    jMenu.add(mnJava);
    mnFile.add(mnSave);
    mnFile.add(mnSaveAs);
    mnFile.addSeparator();
    mnFile.add(mnClose);
    mnFile.addSeparator();
     mnFile.add(mnOpen);
     mnFile.add(mnNew);

    mnJava.add(mnCompile);
    mnJava.add(mnRun);
  }

  /**
   * The source path is outputFolder/package-as-folders/agentName.java, so for package a.b and
   * agent X it is outputFolder/a/b/X.java.
   */
  public static void launch_form(Form form, String javaCode) {
    String pkg = form.Package.replace('.','/');
    String file = form.outputFolder+"/"+pkg+"/"+form.agentName+".java";
    launch_file(new File(file),javaCode);
  }
  public static void launch() {
     // Save writes a file without folder to fragments/; a name taken there gets a number
     // (new1.java, new2.java ...) so that the template does not overwrite it.
     File f = new File("new.java");
     for (int i = 1; new File(Options.defaultWorkFolder+"/fragments/", f.getName()).exists(); i++) f = new File("new"+i+".java");
     launch_file(f,
     "/** New Sight 2.1.1related java file */\n"+
     "class   {\n   "
     );
   }
  ///---------------------------------------------------------------------------------------
  public static void launch_file(File jfile, String javaCode) {
    if (instance == null) {
      multiEdit frame = new multiEdit();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = new Dimension(640,480);
      frame.setSize(frameSize);
      // The 640x480 size is clamped to the screen only for the centring sum, and the result is
      // shifted 50 px right and down: on a 1024x768 screen the frame lands at (242, 194).
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      frame.setLocation((screenSize.width - frameSize.width) / 2+50,
                        (screenSize.height - frameSize.height) / 2+50
                        );

      frame.setVisible(true);
      instance = frame;
    }
    instance.addFile(jfile,javaCode);
  }
  ///---------------------------------------------------------------------------------------
  public void addFile(File jfile, String javaCode) {
    // A null file gives a tab titled '<new>' with no path, so the Save at the end writes nothing
    // for it.
    String fname = "<new>";
    if(jfile!=null)
    fname = jfile.getName();
    java  = new pnShowJava();
    java.jE.setText(javaCode);
    java.setFile(jfile);
    jTabs.add(fname,java);
    // The new tab is appended last and selected, so the Save below writes its text at once and the
    // duplicate scan checks only earlier indexes, walking downward so a removal does not shift the
    // ones still to be checked.
    jTabs.setSelectedComponent(java);
    // An older tab of the same file would save its stale text over this one.
    for (int i = jTabs.getTabCount()-2; jfile!=null && i>=0; i--)
      if (jfile.equals(((pnShowJava)jTabs.getComponentAt(i)).getFile())) jTabs.remove(i);
    instance.toFront();
    Save();
  }
  ///---------------------------------------------------------------------------------------
  public void setFile(String n){
    File file = new File(n);
    setFile(file);
  }
   ///---------------------------------------------------------------------------------------
  public void setFile(File file){
    // The title changes even when no tab is selected; the file is only passed to the selected
    // panel.
    this.setTitle(file.getAbsolutePath());
    java = (pnShowJava) jTabs.getSelectedComponent();
    if(java == null){
      return;
    }
    java.setFile(file);
  }
  public File getFile(){
    // Re-reads the selection into java as a side effect, which Save and the menu actions depend
    // on.
    java = (pnShowJava) jTabs.getSelectedComponent();
    if(java == null){
      return null;
    }
    return java.getFile();
  }
  ///=======================================================================================
  void mnClose_actionPerformed(ActionEvent e) {
    Save();
    // Save has just pointed java at the selected tab, so that tab is the one closed; an empty
    // selection afterwards makes jTabs_stateChanged dispose the frame.
    if(java!=null){
      jTabs.remove(java);
    }
  }
  ///=======================================================================================
  void mnSave_actionPerformed(ActionEvent e) {
    Save();
  }
  public void Save(){
    File file = getFile();
    if(file == null)return;
    // Directories are skipped; otherwise the text goes to new File(parent, name), so a bare name
    // such as new1.java lands in fragments/ under the work folder, which mkdirs creates if needed.
    // println adds a line separator after the text.
    if(!file.isDirectory()){
      try{
        File parent = file.getParentFile();
        if(parent == null)parent =new File(Options.defaultWorkFolder+"/fragments/");
        parent.mkdirs();
        PrintStream out = new PrintStream(new FileOutputStream(new File(parent, file.getName())));
        out.println(java.jE.getText());
        out.flush();out.close();
      }
      catch(Exception exc){
        exc.printStackTrace();
        // A failure prints only a stack trace and a message on standard output.
        showError("Unable to save "+file.getAbsolutePath());
      }
    }
  }
  public void showError(String msg){
    System.out.println(msg);
  }
///=======================================================================================
  void mnSaveAs_actionPerformed(ActionEvent e) {
    // The text is saved under the old name first; after the dialog the tab is re-pointed, saved
    // under the new name, then removed and reopened with the same text so its tab title shows the
    // new name. Cancelling changes nothing.
    Save();
    File file = getFile();
    String root = "";
    File as  = null;
    if(file !=null)
    if(file.getParentFile()!=null){
      root = file.getParent();
    }
    JFileChooser c = new JFileChooser(root);
    c.setApproveButtonText("Save");
    if(c.showSaveDialog(this) ==JFileChooser.APPROVE_OPTION){
      as = c.getSelectedFile();
      if(as !=null){
        file = as;
        setFile(file);
        Save();
        String jc = java.jE.getText();
        jTabs.remove(java);
        launch_file(file,jc);
      }
    }
  }
///=======================================================================================
  void mnOpen_actionPerformed(ActionEvent e) {try{
      // Saves the current tab, then opens a file chosen starting from that tab's folder and shows
      // its lines joined with '\n'; any exception, such as a failed read, is swallowed and nothing
      // opens.
      File file = getFile();
      Save();
      String root = "";
      File as  = null;
      if(file !=null)
      if(file.getParentFile()!=null){
        root = file.getParent();
      }
      as = SFileChooser.open(root);
      if(as !=null){
        file = as;
        StringBuffer b = new StringBuffer((int)file.length()+5);
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String s;
        while((s =reader.readLine())!=null){
          b.append(s);
          b.append('\n');
        }
        launch_file(file,b.toString());
      }
    } catch (Exception e1) {
      
    }
  }
///=======================================================================================
  void mnNew_actionPerformed(ActionEvent e) {
    launch();
  }
///=======================================================================================
  protected void processWindowEvent(WindowEvent e) {
       // The frame's default close handling runs first, then the selected tab is saved and the
       // frame disposed.
       super.processWindowEvent(e);
       if(e.getID() == WindowEvent.WINDOW_CLOSING)
       {
         // dispose() below saves every tab and clears instance.
         Save();
         dispose();
       }
     }
///=======================================================================================
  void mnCompile_actionPerformed(ActionEvent e) {
    Save();
    // A return of 0 means the file compiled; any other value is reported as the error code on
    // standard output and in the title.
    int code = guiCompiler.compile(getFile());
    String msg;
    if(code == 0)msg="THE FILE SYNTAX IS CORRECT.";
    else
      msg = "ERRORS FOUND, compiler code "+code+".";
    System.out.println("\n"+msg);
    setTitle(msg+" ("+getFile()+")");

  }

  void java_keyTyped(KeyEvent e) {
    System.out.println(""+e.getKeyCode());
  }
  ///=====================================================================================
  static Class stringClass;
  ///=====================================================================================
  void mnRunTeam_actionPerformed(ActionEvent e) {
   Save();
   File file = getFile();
   int r = guiCompiler.compile(file);
   if(r!=0)
    System.out.println("Unable to compile, hence cannot run.");
   else{
     String path = file.getAbsolutePath();
     int dot = path.lastIndexOf('.');
     // The class file is expected beside the source with the same base name, so
     // /w/fragments/new1.java is looked up as /w/fragments/new1.class.
     final File classFile = new File(path.substring(0,dot)+".class");
     if(!classFile.exists()){
      System.out.println("Unable to find .class file after compilation, looking for "+classFile.getAbsolutePath());
      return;
     }else
     System.out.println("Class file "+classFile.getAbsolutePath()+" exists.");
     try{
       // A class without a public main(String[]) makes getMethod throw, and the outer catch
       // reports it.
       final Class c = new AgentClassLoader().Load(classFile);
       // now prepare method:
       Class StringArrayClass =
             Array.newInstance(stringClass == null ?
             (stringClass = classForName("java.lang.String")) : stringClass, 0
             ).getClass();

       Class[] strings = new Class[]{
         StringArrayClass
       };

       final Method run = c.getMethod("main",strings);
       if(run !=null){
         // main runs on its own thread so the editor stays usable, called with a null receiver and
         // an empty argument array; the frmCompiling console listens only during the call, and
         // finally stops it even when main throws.
         new Thread(){
           public void run()
          {
           frmCompiling console =   frmCompiling.Show();
           try{
            console.startListening();
            System.out.println("Starting class "+c.getName());
             run.invoke(null,new Object[]{new String[]{}});}
             catch(Exception exc){
                exc.printStackTrace();
                return;
             }
             finally{
               console.stopListening();
             }

          }
         }.start();
       }else
         System.out.println(
           "main(..) method is not present in this class - unable to start.");
     }
     catch(Exception exc){
        exc.printStackTrace();
        System.out.println("Unable to start class, check 'main'.");
        return;
     }
   }
  }

  void jTabs_stateChanged(ChangeEvent e) {
    java = (pnShowJava) jTabs.getSelectedComponent();
    if(java == null){
      // No selected tab means none is left, so the frame is disposed, which also resets instance.
      dispose();

    }
    else this.setTitle(java.getHeader());
  }



  public static void main(String[] args) {
    try{
      // Opens a template tab and then a second tab with no file in the same frame.
      launch();
      launch_file(null,"/** KU */");
    }
    catch(Exception exc){
      exc.printStackTrace();
    }
  }

  public void setTitle(String header){
    // Every title, including those set by jbInit, compiles and tab changes, gets the 'Java - '
    // prefix.
    super.setTitle("Java - "+header);
  }

  public void dispose(){
    // Saves every tab, then clears instance so the next launch_file builds a new frame.
    for (int i = 0; i < jTabs.getTabCount(); i++) { jTabs.setSelectedIndex(i); Save(); }
    instance = null;
    super.dispose();
  }
///=====================================================================================
static Class classForName(String className) {
  try {
    return Class.forName(className);
  } catch (ClassNotFoundException e) {
    // A missing class becomes an unchecked NoClassDefFoundError, so callers need no catch.
    throw new NoClassDefFoundError(e.getMessage());
  }
}
}
