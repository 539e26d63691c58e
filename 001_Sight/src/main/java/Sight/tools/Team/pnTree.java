package Sight.tools.Team;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Tree of the team: the initiator at the root, every agent under its master. */
public class pnTree extends JPanel {
  public DefaultMutableTreeNode Root= new DefaultMutableTreeNode("initiator");
  JTree tree= new JTree(Root);
  JScrollPane spTree= new JScrollPane();
  BorderLayout borderLayout1= new BorderLayout();
  pnTeam team;
  /** selection events of a reload are not the user's */
  boolean updating= false;

  public pnTree() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    tree.setCellRenderer(new agentRenderer());
    tree.addTreeSelectionListener(new TreeSelectionListener(){
      public void valueChanged(TreeSelectionEvent e) {
        tree_valueChanged(e);
      }
    });
    tree.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        tree_mouseClicked(e);
      }
    });
    this.add(spTree, BorderLayout.CENTER);
    spTree.getViewport().add(tree, null);
  }
  public void setTeam(pnTeam newTeam) {
    team= newTeam;
    initiatorChanged();
  }
  /** adds ag under the node of master, or under the initiator when master is null or not here */
  public void addAgent(pnAgent master, pnAgent ag) {
    // find matches by identity, so a master that is null or not in this tree leaves the new node
    // under the root.
    DefaultMutableTreeNode parent= find(master);
    if (parent==null) parent= Root;
    DefaultMutableTreeNode node= new DefaultMutableTreeNode(ag);
    parent.add(node);
    // The task source follows the parent actually used, not the argument: a master not found here
    // still gets the initiator.
    ag.setTaskSource(parent==Root ? team.getInitiator() : master);
    update();
    // Selected after update, when updating is false again, so the selection event focuses
    // attention on the new agent.
    tree.setSelectionPath(new TreePath(node.getPath()));
  }
  public void addRootAgent(pnAgent ag) {
    addAgent(null, ag);
  }
  /** removes the node of ag; its servants move to its master */
  public void remove(pnAgent ag) {
    DefaultMutableTreeNode node= find(ag);
    if (node==null) return;
    DefaultMutableTreeNode parent= (DefaultMutableTreeNode)node.getParent();
    pnAgent boss= parent==Root ? team.getInitiator() : (pnAgent)parent.getUserObject();
    // Each add detaches the child from node, so child 0 is always the next one and the loop ends
    // when node is empty. Moved servants go after the parent's other children.
    while (node.getChildCount()>0) {
      DefaultMutableTreeNode c= (DefaultMutableTreeNode)node.getChildAt(0);
      parent.add(c);
      ((pnAgent)c.getUserObject()).replaceTaskSource(boss);
    }
    parent.remove(node);
    update();
  }
  /** reloads the tree, expanded, keeping the selection; icons follow the agents' state */
  public void update() {
    TreePath sel= tree.getSelectionPath();
    updating= true;
    ((DefaultTreeModel)tree.getModel()).reload();
    // getRowCount grows as rows open, so rows revealed by an expansion are expanded in the same
    // pass.
    for (int i=0; i<tree.getRowCount(); i++) tree.expandRow(i);
    // The root of a removed node is no longer Root, so a selection on it is not restored.
    if (sel!=null && ((DefaultMutableTreeNode)sel.getLastPathComponent()).getRoot()==Root)
      tree.setSelectionPath(sel);
    updating= false;
    tree.repaint();
  }
  public void initiatorChanged() {
    String n= team.initiator.getAgentName();
    // Only the part after the last dot is shown: "a.b.Init" gives "Init". A name without a dot
    // stays whole.
    Root.setUserObject(n.substring(n.lastIndexOf('.')+1));
    update();
  }
  DefaultMutableTreeNode find(pnAgent ag) {
    if (ag==null) return null;
    for (Enumeration e= Root.depthFirstEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode n= (DefaultMutableTreeNode)e.nextElement();
      // This is identity, not equals. The root's user object is a String and never matches.
      if (n.getUserObject()==ag) return n;
    }
    return null;
  }
  void tree_valueChanged(TreeSelectionEvent e) {
    if (updating || team==null) return;
    TreePath p= tree.getSelectionPath();
    // Selecting the root gives a String user object, so attention is focused on null.
    Object u= p==null ? null : ((DefaultMutableTreeNode)p.getLastPathComponent()).getUserObject();
    team.focusAttention(u instanceof pnAgent ? (pnAgent)u : null);
  }
  /** a double click adds existing robots under the clicked agent */
  void tree_mouseClicked(MouseEvent e) {
    if (e.getClickCount()==2 && team!=null) team.openAddDialog();
  }
}
