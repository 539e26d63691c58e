/*
 * A column of a parsed table: a Field plus its URL field name, a URL-found flag, inclusion flags
 * and a report limit.
 */
package Sight.tools.xTable;

import Sight.tools.xCreator.Field;

public class Column extends Field
{
  public String recUrlName = "";
  public boolean urlExists = false;
  public boolean include = true;
  public boolean urlInclude = false;
  public byte reportLimit=1;
  public Column()
  {
  }
}
