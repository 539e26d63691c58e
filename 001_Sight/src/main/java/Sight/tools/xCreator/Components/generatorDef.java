package Sight.tools.xCreator.Components;

import Sight.Generators.abstractRobotGenerator;
import Sight.util.loaders.jarLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.Serializable;

/**
 * Describes one generator jar: frame class, file path, description, name, priority and the
 * Headless flag.
 */
public class generatorDef implements Serializable, Comparable{
  public String frame;
  public String file;
  public String def="";
  public String name;
  public String prior="XXXX";
  public boolean Headless=false;
  public String toString() {
    return name+": class "+frame+" in "+file+", def: "+def;
  }
  /**
   * Headless generators get a blue label to mark them apart.
   */
  public pnGenerator getPanel(){
    pnGenerator g = new pnGenerator();
    g.jRadioButton.setText(name);
    g.jTextArea1.setText(def);
    g.def = this;
    if (Headless) g.jRadioButton.setForeground(Color.blue);
    return g;
  }
  /**
   * Loads the frame class from the jar, creates it with its no-argument constructor and shows it
   * if it is a Frame.
   */
  public abstractRobotGenerator getGeneratorInstance() throws Exception {
    jarLoader loader = new jarLoader(file);
    Object generator = loader.loadClass(frame).newInstance();
    if (generator instanceof abstractRobotGenerator == false)
      throw new Exception(name+" is not implementing\nabstractRobotGenerator interface.");
    abstractRobotGenerator g = (abstractRobotGenerator) generator;
    ShowGenerator(g);
    return g;
  }

  public static int windowOffset=0;
 public static void ShowGenerator(abstractRobotGenerator generator) {
   if (generator instanceof Frame) Show((Frame)generator);
  }

public static void Show( final Frame frame) {

   frame.pack();
   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
   Dimension frameSize = frame.getPreferredSize();
   // A zero preferred size falls back to the screen size less 200 pixels, then the 180-pixel
   // margin cap applies.
   if (frameSize.height == 0) frameSize.height = screenSize.height - 200;
   if (frameSize.width == 0) frameSize.width = screenSize.width - 200;
   if (frameSize.height > screenSize.height-180) { frameSize.height = screenSize.height-180; }
   if (frameSize.width > screenSize.width-180)   { frameSize.width = screenSize.width-180; }
   frame.setSize(frameSize);
   frame.setLocation(windowOffset+(screenSize.width - frameSize.width) / 2, windowOffset+(screenSize.height - frameSize.height) / 2);
   frame.setVisible(true);
   windowOffset+=20;
 }

  /**
   * Orders by priority string, then non-headless before headless, then name, then file; a null
   * name or priority throws here.
   */
  public int compareTo(Object o) {
    generatorDef a = (generatorDef) o;
    int c =  prior.compareTo(a.prior);
    if (c != 0) return c;
    if (a.Headless && (! Headless)) return -1;
    if (! (a.Headless) && Headless) return 1;
    c=  name.compareTo(a.name);
    if (c != 0) return c;
    return file.compareTo(a.file);
  }


}
