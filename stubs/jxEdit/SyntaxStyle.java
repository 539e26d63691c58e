// Stand-in for jxEdit.SyntaxStyle (the program's changed copy of the jEdit 2.2 syntax package): the
// style of net.sf.jedit-syntax 2.2.2, with the program's extra Component argument (unused).
package jxEdit;

import java.awt.Color;
import java.awt.Component;

public class SyntaxStyle extends org.syntax.jedit.SyntaxStyle {

    public SyntaxStyle(Color color, boolean italic, boolean bold, Component c) {
        super(color, italic, bold);
    }
}
