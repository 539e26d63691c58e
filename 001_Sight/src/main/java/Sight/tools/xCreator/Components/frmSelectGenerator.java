package Sight.tools.xCreator.Components;

import Sight.Agents.ServerResponse;
import Sight.Generators.IndependentSubmitter;
import Sight.Generators.abstractRobotGenerator;
import Sight.Generators.formProvider;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.sightfilechooser.SFileChooser;
import Sight.util.loaders.jarLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class frmSelectGenerator extends JDialog {

  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScroll = new JScrollPane();
  JPanel pnGenerators = new JPanel();
  JPanel pnButtons = new JPanel();
  JButton bUse = new JButton();
  JButton bCancel = new JButton();
  JButton bExternal = new JButton();

  public frmSelectGenerator() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    pnGenerators.setPreferredSize(new Dimension(100, 2000));
    bUse.setMargin(new Insets(2, 24, 2, 24));
    bUse.setText("Use selected");
    bUse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bUse_actionPerformed(e);
      }
    });
    bCancel.setText("Cancel");
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    bExternal.setMargin(new Insets(2, 4, 2, 4));
    bExternal.setText("Install new..");
    bExternal.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bExternal_actionPerformed(e);
      }
    });
    this.setTitle("Select the way of analysis of the server response");
    bUninstall.setMargin(new Insets(2, 4, 2, 4));
    bUninstall.setText("Uninstall");
    bUninstall.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bUninstall_actionPerformed(e);
      }
    });
    pnButtons.setLayout(gridBagLayout1);
    bCheck.setMargin(new Insets(2, 0, 2, 0));
    bCheck.setText("|");
    bCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCheck_actionPerformed(e);
      }
    });
    this.getContentPane().add(jScroll, BorderLayout.CENTER);
    jScroll.getViewport().add(pnGenerators, null);
    this.getContentPane().add(pnButtons, BorderLayout.SOUTH);
    pnButtons.add(bUse, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 0), 0, 0));
    pnButtons.add(bExternal, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    pnButtons.add(bUninstall, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    pnButtons.add(bCancel, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                                                  ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 4), 0, 0));
    pnButtons.add(bCheck, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnGenerators.setLayout(new vertFlowLayout());
    this.setModal(true);
  }
  public void addGenerator(pnGenerator g) {
    pnGenerators.add(g);
    bgGenerators.add(g.jRadioButton);
  }
  public void addGenerator(generatorDef g) {
    addGenerator(g.getPanel());
  }
  public void addGeneratorSet(Collection c){
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      addGenerator((generatorDef)iter.next());
    }
  }

  void bExternal_actionPerformed(ActionEvent e) {
    SFileChooser chooser = new SFileChooser();
    chooser.setCurrentFolder(new File(Scan.generatorPath));
    chooser.setFileFilter(new FileFilter() {

      public boolean accept(File pathname) {
        return (pathname.isDirectory() || pathname.getAbsolutePath().toLowerCase().endsWith(".jar"));
        }

        public String getDescription() {
          return "java archive (jar)";
        }

      });
    int rt = chooser.showOpenDialog(this);
    // 0 means the file was approved
    if (rt == JFileChooser.APPROVE_OPTION) {
      File f = chooser.getSelectedFile();
      File nf = null;
      if (f!=null) {
        try {
          System.out.println("Installing "+f.getAbsolutePath());
          nf = new File(Scan.generatorPath+File.separator+f.getName());
          // An existing copy of the same name is replaced; a jar picked in the generators folder
          // itself is loaded where it is, as copying it onto itself would empty it.
          if (!nf.getCanonicalFile().equals(f.getCanonicalFile())) {
            if (nf.exists()) nf.delete();
            byte[] buffer = new byte[16000];
            FileInputStream fi = new FileInputStream(f);
            FileOutputStream fo = new FileOutputStream(nf);
            // Copies in 16000-byte blocks until read returns -1; a read of 0 just loops again.
            while (true) {
              int n = fi.read(buffer);
              if (n>0) fo.write(buffer, 0, n);
              else if (n<0) {
                System.out.println(" done.");
                break;
              }
              System.out.print(n+" ");
            }
          }
        } catch (IOException exc){
          JOptionPane.showMessageDialog(this, exc.getMessage());
        }
        // Runs even after a failed copy, so a partial or missing file shows as an
        // invalid-generator error.
        try {
                pnGenerator g = Scan.load(nf).getPanel();
                g.jRadioButton.setForeground(new Color(0,80,0));
                addGenerator(g);
                pnGenerators.revalidate();
              } catch (Exception exc) {
                JOptionPane.showMessageDialog(this, exc.getMessage(), "Invalid code generator file.", JOptionPane.ERROR_MESSAGE);
              }
      }
    }
  }
  /**
   * Each shown window is offset 20 pixels further down and right than the last, so stacked windows
   * stay visible.
   */
  static int windowOffset=0;
  private static void Show(final JDialog frame) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = new Dimension(400,640);
    // The size is capped to leave 180 pixels of screen margin; e.g. a 600-pixel-high screen gives
    // at most 420.
    if (frameSize.height > screenSize.height-180) { frameSize.height = screenSize.height-180; }
    if (frameSize.width > screenSize.width-180)   { frameSize.width = screenSize.width-180; }
    frame.setSize(frameSize);
    frame.setLocation(windowOffset+(screenSize.width - frameSize.width) / 2, windowOffset+(screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
    windowOffset+=20;
  }

  private static void ShowFrame(final Frame frame) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = new Dimension(640,480);
    if (frameSize.height > screenSize.height-180) { frameSize.height = screenSize.height-180; }
    if (frameSize.width > screenSize.width-180)   { frameSize.width = screenSize.width-180; }
    frame.setSize(frameSize);
    frame.setLocation(windowOffset+(screenSize.width - frameSize.width) / 2, windowOffset+(screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
    windowOffset+=20;
  }

  public static void Show(abstractRobotGenerator generator) {
    if (generator instanceof Frame)          ShowFrame((Frame)generator);
    else if (generator instanceof JDialog)   Show((JDialog)generator);
  }

  public static void main(String [] args) {
    frmSelectGenerator f = new frmSelectGenerator();
    f.addGeneratorSet(Scan.getGenerators(Scan.generatorPath, null));
    Show(f);
  }

  generatorDef selected = null;
  ButtonGroup bgGenerators = new ButtonGroup();

  void bCancel_actionPerformed(ActionEvent e) {
    selected = null;
    dispose();
  }
  pnGenerator getSelectedGenerator(){
    for (int i = 0; i < pnGenerators.getComponentCount(); i++) {
      Component c = pnGenerators.getComponent(i);
      if (c instanceof pnGenerator) {
        pnGenerator g = (pnGenerator) c;
        if (g.jRadioButton.isSelected()) return g;
      }
    }
    return null;

  }
  void bUse_actionPerformed(ActionEvent e) {
    pnGenerator g = getSelectedGenerator();
    if (g==null) JOptionPane.showMessageDialog(this, "You must select the code generator", "none selected", JOptionPane.ERROR_MESSAGE);
    else {
      selected = g.def;
      dispose();
    }

  }

  public generatorDef getSelected(){
    if (selected==null) return null;
    return selected;
  }

  public static abstractRobotGenerator fGenerator=null;
  public static abstractRobotGenerator fGenerator_1=null;

  JButton bUninstall = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton bCheck = new JButton();

  /**
   * A visible generator keeps receiving samples; when it is an IndependentSubmitter a second
   * generator is chosen or fed instead, and once the first is closed both are reset and a new one
   * is chosen.
   */
  public static void proceed(ServerResponse response, String base, formProvider provider) {
    if (active(fGenerator)) {
      if (fGenerator instanceof IndependentSubmitter){
        if (active(fGenerator_1)==false) {
          fGenerator_1 = selectAndCreateGenerator(response, base, provider);
        } else {
          fGenerator_1.addSample(response, base);
        }
      } else {
        fGenerator.addSample(response, base); }
    } else {
      fGenerator_1 = null;
      fGenerator = selectAndCreateGenerator(response, base, provider);
      // any error is handled inside this call
    }
  }

  /**
   * Offers only generators marked Headless, with no sample to add.
   */
  public static void proceedHeadless(formProvider provider) {
    fGenerator = selectAndCreateGenerator(null, null, provider, new generatorFilter(){
       public boolean accept(generatorDef def) {
          return def.Headless;
         }
    });
  }

  /**
   * Interactive selection offers only generators not marked Headless.
   */
  private static abstractRobotGenerator selectAndCreateGenerator(final ServerResponse response, final String base, formProvider provider) {
    return selectAndCreateGenerator(response, base, provider, new generatorFilter() {
        public boolean accept(generatorDef def) {
          return !def.Headless;
        }});
  }

  /**
   * Shows the modal chooser, which blocks until closed, then instantiates the chosen generator;
   * returns null on cancel or load failure.
   */
  private static abstractRobotGenerator selectAndCreateGenerator(ServerResponse response, String base, formProvider provider, generatorFilter filter) {
     frmSelectGenerator f = new frmSelectGenerator();
     f.addGeneratorSet(Scan.getGenerators(Scan.generatorPath, filter));
     frmSelectGenerator.Show(f);
     generatorDef g = f.getSelected();
     if (g != null) {
           try {
             abstractRobotGenerator generator = g.getGeneratorInstance();
             generator.setFormProvider(provider);
             if (response!=null) {
               generator.addSample(response,base);}
             return generator;
           } catch (Exception exc) {
            exc.printStackTrace();
            String msg ="";
            if (exc != null) {msg = exc.getMessage();}
            JOptionPane.showMessageDialog(f, "Unable to load this code generator:\n "+msg, "Error",
                                          JOptionPane.ERROR_MESSAGE);
          }
    }
    return null;
  }

  /**
   * Only a Frame that is currently showing counts as active; a dialog-based generator never does.
   */
  static boolean active(abstractRobotGenerator g) {
    if (g==null) return false;
    if (g instanceof Frame) {
      Frame f = (Frame) g;
      if (f.isShowing()) return true;
    }
    return false;
  }


  /**
   * Deletes the jar on disk and hides its panel; the entry stays in the button group.
   */
  void bUninstall_actionPerformed(ActionEvent e) {
    pnGenerator selected = getSelectedGenerator();
    if (selected==null) return;
    int r = JOptionPane.showConfirmDialog(this, "Delete "+selected.def.file+" ?");
     if (r!=JOptionPane.OK_OPTION) return;
    (new File(selected.def.file)).delete();
    selected.setVisible(false);
  }

  /**
   * Runs the selected generator's static main on its own thread and closes this dialog after main
   * returns.
   */
  void bCheck_actionPerformed(ActionEvent e) {
     try {
       // getSelectedGenerator returns null when nothing is selected, so this line throws and the
       // outer catch logs it.
       final generatorDef g = getSelectedGenerator().def;
       if (g==null) return;
       jarLoader loader = new jarLoader(g.file);
       final Class generator = loader.loadClass(g.frame);
       final String [] sa = new String [] {};
       final java.lang.reflect.Method main = generator.getMethod("main", sa.getClass());
       new Thread(){
         public void run(){
           try {
             main.invoke(generator, new Object[]{sa});
             dispose();
           }
           catch (Exception exc) {
             exc.printStackTrace();
           }
         }
       }.start();
     }
     catch (Exception exc) {
       exc.printStackTrace();
     }


  }
}
