/*
 * A field that prints itself as a Java getXMLField assignment statement.
 */
package Sight.tools.xXML;

import Sight.tools.xCreator.Field;

public class xmlField extends Field{
  public String xml;
  public String toString(){
    return name+" = getXMLField(\""+xml+"\", xml);";
  }
}
