// Stand-in for jxEdit.Markers.JavaTokenMarker (the program's changed copy of the jEdit 2.2 syntax
// package): the Java token marker of net.sf.jedit-syntax 2.2.2.
package jxEdit.Markers;

public class JavaTokenMarker extends org.syntax.jedit.tokenmarker.JavaTokenMarker {
}
