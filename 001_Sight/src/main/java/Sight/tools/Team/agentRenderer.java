/*
 * Draws the team tree's nodes, whose user objects are null, strings or pnAgent objects. Strings
 * and null are drawn by this renderer itself. An agent that does not provide a standard result, or
 * whose agent is a Wrapper, gets a fresh two-label TreeCell. Any other agent is drawn by this
 * renderer with an icon showing request validity and whether any connection is set. The
 * constructor loads Pind's icons before any lookup in Pind.icons happens.
 */
package Sight.tools.Team;

import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.util.Pind;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class agentRenderer extends DefaultTreeCellRenderer
 {
  int states[]={Pind.CHAIN_BROKEN,
                Pind.CHAIN_OK,
                Pind.INVALID_REQUEST};

  public agentRenderer()
   {
    // Called here, before any Pind.icons lookup in this renderer.
    Pind.loadIcons();
   }

  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus)
   {

     // Highlighting follows selection rather than keyboard focus: every later use of hasFocus
     // means "selected".
     hasFocus=sel;
     // value must be a DefaultMutableTreeNode; any other node class fails this cast.
     Object userObject=((DefaultMutableTreeNode)value).getUserObject();

     if(userObject==null){
         setText("null");
         }
     else if(userObject instanceof java.lang.String)
      {
       setText(userObject.toString());
       setIcon(Pind.icons[Pind.CHAIN_OK]);
      }
     else
      {

     // Any user object that is neither null nor a String must be a pnAgent.
     pnAgent ap =(pnAgent)userObject;

     String name=ap.getAgentInstanceName();

   // For non-standard agents L2 always shows the anchor, and L1 shows CHAIN_OK if any connection
   // is set, CHAIN_BROKEN otherwise.
   if(!ap.providesStandardResult())
     {
      TreeCell cell=new TreeCell();
      cell.L1.setText(name);

      cell.L1.setSelected(hasFocus);
      if(hasFocus){cell.L1.setForeground(Color.white);
	 }

      cell.L2.setIcon(Pind.icons[Pind.ANCHOR]);

      cell.L1.setIcon(Pind.icons[
       ap.isAnyConnectionSet()?Pind.CHAIN_OK:
                               Pind.CHAIN_BROKEN
                             ]);
      return cell;
     }
   else
    {
         setText( name);
         // An invalid request outranks connection state: the INVALID_REQUEST icon replaces the
         // chain icon.
         if(!ap.isRequestValid()){
                  setIcon(Pind.icons[Pind.INVALID_REQUEST]);
                  }
         else
         setIcon(Pind.icons[
           ap.isAnyConnectionSet()?Pind.CHAIN_OK:
                                   Pind.CHAIN_BROKEN
                                   ]);

         // Wrapper agents return a TreeCell instead, with the calculator icon on L2 unless the
         // request is invalid.
         if(ap.getAgent() instanceof Wrapper)
          {
           TreeCell cell=new TreeCell();
           cell.L1.setText(name);

           cell.L1.setSelected(hasFocus);
           if(hasFocus){cell.L1.setForeground(Color.white);
              }
      
           if(!ap.isRequestValid())
              cell.L2.setIcon(Pind.icons[Pind.INVALID_REQUEST]);
               else
              cell.L2.setIcon(Pind.icons[Pind.CALCULATOR]);

           cell.L1.setIcon(Pind.icons[
               ap.isAnyConnectionSet()?Pind.CHAIN_OK:
                                       Pind.CHAIN_BROKEN
                                       ]);
           return cell;
           }
    }
      }


   // Reached for null, strings and standard non-Wrapper agents: selected rows get white text,
   // others black.
   selected=hasFocus;

   if (selected)   {setForeground(Color.white);}
    else
           {setForeground(Color.black);}


   return this;
  }

 }
