// Stand-in for jxEdit.JEditTextArea (the program's changed copy of the jEdit 2.2 syntax package):
// the text area of net.sf.jedit-syntax 2.2.2 with its own document, the painter settings the
// callers set on the text area, and a hook that lets a subclass use its own painter.
package jxEdit;

import java.awt.Font;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.TextAreaPainter;

public class JEditTextArea extends org.syntax.jedit.JEditTextArea {

    public JEditTextArea() {
        TextAreaPainter p = createPainter(TextAreaDefaults.getDefaults());
        if (p != null) {
            // the text area's own mouse and resize handlers move to the new painter
            TextAreaPainter old = painter;
            for (MouseListener l : old.getMouseListeners())
                if (own(l)) { old.removeMouseListener(l); p.addMouseListener(l); }
            for (MouseMotionListener l : old.getMouseMotionListeners())
                if (own(l)) { old.removeMouseMotionListener(l); p.addMouseMotionListener(l); }
            for (ComponentListener l : old.getComponentListeners())
                if (own(l)) { old.removeComponentListener(l); p.addComponentListener(l); }
            remove(old);
            painter = p;
            add(CENTER, p);
        }
        // the library's defaults hold one document shared by every text area
        setDocument(new SyntaxDocument());
    }

    /** Called by the constructor (before subclass fields are set): the painter to use, or null
     * for the library's one. */
    protected TextAreaPainter createPainter(TextAreaDefaults defaults) {
        return null;
    }

    static boolean own(EventListener l) {
        return l.getClass().getName().startsWith("org.syntax.jedit.JEditTextArea$");
    }

    public void setEolMarkersPainted(boolean b) {
        getPainter().setEOLMarkersPainted(b);
    }

    public void setLineHighlightEnabled(boolean b) {
        getPainter().setLineHighlightEnabled(b);
    }

    public void setFont(Font f) {
        super.setFont(f);
        getPainter().setFont(f);
    }
}
