// Stand-in for jxEdit.TextAreaPainter (the program's changed copy of the jEdit 2.2 syntax package):
// the painter of net.sf.jedit-syntax 2.2.2, base of the painters that JEditTextArea.createPainter
// returns.
package jxEdit;

import org.syntax.jedit.TextAreaDefaults;

public class TextAreaPainter extends org.syntax.jedit.TextAreaPainter {

    public TextAreaPainter(org.syntax.jedit.JEditTextArea textArea, TextAreaDefaults defaults) {
        super(textArea, defaults);
    }
}
