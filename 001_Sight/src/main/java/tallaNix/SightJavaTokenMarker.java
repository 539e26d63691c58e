package tallaNix;

import jxEdit.Markers.JavaTokenMarker;

/**
 * Colours the Java code that Sight generates.
 */
public class SightJavaTokenMarker extends JavaTokenMarker {
}
