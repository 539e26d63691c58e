/*
 * Lets callers set the inherited selected flag that controls selection painting.
 */
package Sight.tools.Team;

import javax.swing.tree.DefaultTreeCellRenderer;

class myL1    extends     DefaultTreeCellRenderer

 {
  public void setSelected(boolean is){selected=is;}
 }
