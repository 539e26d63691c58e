/*
 * Wraps a JEditTextArea set up for Java in a panel, with a colour for each token kind, and records
 * the file and tab header that the editor frame uses for it.
 */
package Sight.tools.xCreator.javaEditors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.JPanel;

import jxEdit.JEditTextArea;
import jxEdit.SyntaxStyle;

import tallaNix.SightJavaTokenMarker;

public class pnShowJava extends JPanel {
  public JEditTextArea jE = new JEditTextArea();
  BorderLayout borderLayout1 = new BorderLayout();
  SightJavaTokenMarker javaTokenMarker1 = new SightJavaTokenMarker();
  /**
   * Only setJava sets this; text typed in or put through jE directly leaves it alone, so getJava
   * returns the last string passed to setJava.
   */
  private String java;
  private File file;
  /**
   * Stays '<new>' until setFile gets a non-null file, then becomes that file's bare name.
   */
  private String header = "<new>";

  public pnShowJava() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    jE.setTokenMarker(javaTokenMarker1);
    // Placeholder text, which callers replace through jE.setText or setJava.
    jE.setText("{ for (int a=0; a<10;a++) // yes");
    jE.setEolMarkersPainted(false);
    jE.setFont(new Font("Monospaced", Font.PLAIN, 12));
    jE.setLineHighlightEnabled(false);


    jE.getPainter().setStyles(getSyntaxStyles());
    this.setLayout(borderLayout1);
    this.add(jE, BorderLayout.CENTER);
  }

  public void setJava(String newJava){
    jE.setText(newJava);
    // Puts the caret back at the start so the new text shows from its first line.
    jE.setCaretPosition(0);
    java = newJava;
  }

  public String getJava(){return java;}

  public SyntaxStyle[] getSyntaxStyles()
	{
		// Eleven slots indexed by token kind; slot 0 stays null, and teal equals darkBlue, so
		// kinds 6 and 7 share one colour. Every style has both flags false, so only colour tells
		// tokens apart.
		SyntaxStyle[] styles = new SyntaxStyle[11];

                Color darkBlue = new Color(0,0,128);
                Color darkGreen = new Color(0,110,0);
                Color blue      = Color.blue;
                Color brown = new Color(125,15,0);
                Color teal = darkBlue;
                //1..2 comments -dark green
                //6..8 key words -dark blue, teal, brown
                //3..4 literals -blue
                //5, 9 -black
                //10   invalid -red
                styles[1] = new SyntaxStyle(darkGreen, false, false, this);
		styles[2] = new SyntaxStyle(darkGreen, false, false, this);
                styles[6] = new SyntaxStyle(darkBlue, false, false, this);
		styles[7] = new SyntaxStyle(teal, false, false, this);
                styles[8] = new SyntaxStyle(brown, false, false, this);
		styles[3] = new SyntaxStyle(blue, false, false, this);
		styles[4] = new SyntaxStyle(blue, false, false, this);
		styles[5] = new SyntaxStyle(Color.black, false, false, this);
                styles[9] = new SyntaxStyle(Color.black, false, false, this);
		styles[10] = new SyntaxStyle(Color.red, false, false, this);

		return styles;
	}
        public void setFile(File file){
          this.file = file;
          if(file!=null)
          setHeader(file.getName());
        }
        public File getFile(){return file;}
        public void setHeader(String header){this.header = header;}
        public String getHeader(){return header;}

}
