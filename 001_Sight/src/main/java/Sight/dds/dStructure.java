package Sight.dds;

import Sight.io.file.XMLStream;

import java.io.Serializable;

/**
 * Describes the request or result of an agent; Records is the only implementation.
 */
public interface dStructure extends Serializable {
  /**
   * Writes the short XML description of the structure through p.
   */
  public void writeXML_short(XMLStream p);
}
