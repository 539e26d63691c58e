// Stand-in for jxEdit.Markers.HTMLTokenMarker (the program's changed copy of the jEdit 2.2 syntax
// package): the HTML token marker of net.sf.jedit-syntax 2.2.2.
package jxEdit.Markers;

public class HTMLTokenMarker extends org.syntax.jedit.tokenmarker.HTMLTokenMarker {
}
