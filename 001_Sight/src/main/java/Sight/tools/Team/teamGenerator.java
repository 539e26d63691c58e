package Sight.tools.Team;

import Sight.Structures.AMap;
import Sight.tools.xCreator.codeGenerator;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Writes the java source of the designed team: a class whose main builds the agTree (the initiator
 * in a rootCell, one agCell per agent under the cell of its master) and runs it. The arguments of
 * main go to the initiator (-f taskfile).
 */
public class teamGenerator {
  pnTeam team;
  StringBuffer code= new StringBuffer();

  public teamGenerator(pnTeam _team) {
    team= _team;
  }
  public String create_team() {
    String pkg= team.jPackage.getText().trim();
    String purpose= team.jPurpose.getText();
    String warn= "";
    // A blank package leaves the generated class in the default package.
    if (pkg.length()>0) l("package "+pkg+";");
    l("");
    l("/** "+purpose.replace("*/", "* /").replace("\\u", "\\ u"));
    l(" */");
    l("public class "+team.jName.getText().trim()+" {");
    l("  public static void main(String[] args) throws Exception {");
    l("    Sight.tools.Team.agTree tree= new Sight.tools.Team.agTree();");
    l("    tree.setWriteXML("+team.cbXML.isSelected()+");");
    l("    Sight.tools.Team.rootCell c0= new Sight.tools.Team.rootCell();");
    l("    c0.agent= new "+team.initiator.getClass().getName()+"();");
    l("    ((Sight.Agents.Initiators.TaskInitiator)c0.agent).initialize(args);");
    l("    c0.given= \"initiator\";");
    l("    tree.root= c0;");
    // c0 is the root cell. Agents get c1, c2 and so on in preorder.
    int n= 0;
    // parents come before their servants, state numbers the cells
    for (Enumeration e= team.pTree.Root.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode node= (DefaultMutableTreeNode)e.nextElement();
      if (node==team.pTree.Root) continue;
      pnAgent ag= (pnAgent)node.getUserObject();
      Object up= ((DefaultMutableTreeNode)node.getParent()).getUserObject();
      // Preorder visits a parent before its servants, so the parent's state already holds its new
      // number here. Servants of the root use c0.
      String m= "c"+(up instanceof pnAgent ? ((pnAgent)up).state : 0);
      // state is overwritten on every generation: the first agent visited becomes c1.
      String c= "c"+(ag.state= ++n);
      String cls= ag.getAgent().getClass().getName();
      // Incomplete agents are only listed in the dialog. Their code is still written.
      if (!ag.isRequestValid() || !ag.isAnyConnectionSet()) warn+= "\n"+ag.getAgentInstanceName();
      l("    Sight.tools.Team.agCell "+c+"= new Sight.tools.Team.agCell(){");
      l("      public Sight.Request makeTask(Sight.tools.Team.Trace trace) {");
      l("        "+cls+".Request request= "+cls+".getDefaultRequest();");
      AMap set= ag.getRequiredDefaultReAssigments();
      // A null map writes no assignments.
      for (int i=0; set!=null && i<set.length; i++)
        l("        request."+set.at(i).name+"= \""+codeGenerator.jLiteral(set.at(i).r)+"\";");
      for (Iterator i= ag.getConnectionMap().iterator(); i.hasNext(); )
        l("        request"+((dConnection)i.next()).toJava());
      l("        return request;");
      l("      }");
      l("    };");
      l("    "+c+".agent= new "+cls+"();");
      l("    "+c+".given= \""+codeGenerator.jLiteral(ag.getAgentInstanceName())+"\";");
      l("    "+c+".firstOnly= "+ag.cbFirst.isSelected()+";");
      l("    "+c+".agent.setCacheExpirationTime("+ag.getCacheExpirationTime()+");");
      l("    "+c+".master= "+m+";");
      l("    "+m+".Servants.add("+c+");");
    }
    l("    tree.main();");
    l("    System.exit(0);");
    l("  }");
    l("}");
    if (warn.length()>0)
      JOptionPane.showMessageDialog(team, "Incomplete request or no connection to the master:"+warn);
    return code.toString();
  }
  void l(String line) {
    code.append(line).append('\n');
  }
}
