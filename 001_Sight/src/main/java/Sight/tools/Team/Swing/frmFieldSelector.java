package Sight.tools.Team.Swing;

import Sight.Structures.Strings;
import Sight.dds.dStructure;
import Sight.tools.Team.dConnection;
import Sight.tools.Team.dSource;
import Sight.tools.Team.pnAgent;
import Sight.tools.Team.pnConnectivity;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

/**
 * Links the request fields of an agent to the fields of its masters: one tab per master (the direct
 * master at distance 0, its own master at -1, ... up to the initiator) and kind (result record or
 * request).
 */
public class frmFieldSelector extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  /** one per tab */
  ArrayList links= new ArrayList();
  /** pnAgent's listener is not serializable */
  transient ActionListener listener;

  /** a tab: the fields of one master and where they come from */
  static class link implements Serializable {
    pnConnectivity c;
    dSource source;
    boolean isRequest;
  }

  /** builds the selector of a destination agent */
  public static class creator {
    pnAgent destination;
    public void setDestination(pnAgent d) {
      destination= d;
    }
    public frmFieldSelector getSelector() {
      frmFieldSelector s= new frmFieldSelector();
      Strings b= new Strings(), rb= new Strings();
      // b and rb, the destination's request fields, serve as the B side of every tab.
      destination.getStructureInfo(destination.getAgent().getRequestDds(), b, rb);
      int distance= 0;
      // Walks up the task sources to the initiator; each master gets a result tab and a request
      // tab at the same distance, then the distance drops by one.
      for (pnAgent m= destination.getTaskSource(); m!=null; m= m.getTaskSource()) {
        s.add(m, distance, false, b, rb);
        s.add(m, distance--, true, b, rb);
      }
      return s;
    }
  }

  public frmFieldSelector() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.add(jTabs, BorderLayout.CENTER);
  }
  /** adds a tab for the result or request fields of master, if it has any */
  void add(pnAgent master, int distance, boolean isRequest, Strings b, Strings rb) {
    Strings a= new Strings(), ra= new Strings();
    dStructure s;
    try {
      s= isRequest ? master.getAgent().getRequestDds() : master.getAgent().getResultDds();
    } catch (UnsupportedOperationException exc) {
      // A master without this kind of structure signals it with UnsupportedOperationException, and
      // no tab is added.
      return;
    }
    // Also skipped when getStructureInfo fails or yields no fields.
    if (!master.getStructureInfo(s, a, ra) || a.length==0) return;
    String name= master.getAgentInstanceName()+(isRequest ? " request" : "");
    link l= new link();
    l.c= new pnConnectivity();
    l.c.setA(a, ra, "Fields of "+name);
    l.c.setB(b, rb, "Request of this agent");
    // The distance is stored so each connection can tell which master in the chain supplies the
    // field.
    l.source= new dSource(master, distance);
    l.isRequest= isRequest;
    links.add(l);
    listen(l.c);
    JScrollPane sp= new JScrollPane();
    sp.getViewport().add(l.c, null);
    jTabs.add(sp, name);
  }
  /** every mouse release may have changed a link */
  void listen(pnConnectivity c) {
    c.addMouseListener(new MouseAdapter(){
      public void mouseReleased(MouseEvent e) {
        // Releases are ignored until a listener has been set.
        if (listener!=null)
          listener.actionPerformed(new ActionEvent(frmFieldSelector.this, ActionEvent.ACTION_PERFORMED, "link"));
      }
    });
  }
  public void setActionListener(ActionListener l) {
    listener= l;
  }
  /** @return dConnection for every link set */
  public Collection getConnectionMap() {
    ArrayList r= new ArrayList();
    for (int i=0; i<links.size(); i++) {
      link l= (link)links.get(i);
      for (int j=0; j<l.c.aLinks.length; j++)
        if (l.c.aLinks[j]>=0) {
          dConnection d= new dConnection();
          // Field names come from ra and rb, the lists passed along with a and b.
          d.master_field= l.c.ra.at(j);
          d.slave_field= l.c.rb.at(l.c.aLinks[j]);
          d.isRequest= l.isRequest;
          d.master= l.source;
          r.add(d);
        }
    }
    return r;
  }
  public boolean isAnyConnectionSet() {
    for (int i=0; i<links.size(); i++)
      if (((link)links.get(i)).c.isAnyConnectionSet()) return true;
    return false;
  }
  /** the mouse listeners of the panels are not serialized: new panels take over the links */
  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    // listener is transient and stays null until setActionListener is called again.
    in.defaultReadObject();
    for (int i=0; i<links.size(); i++) {
      link l= (link)links.get(i);
      pnConnectivity c= new pnConnectivity();
      c.setA(l.c.a, l.c.ra, l.c.ha);
      c.setB(l.c.b, l.c.rb, l.c.hb);
      // The same aLinks array is kept, so the existing links carry over to the new panel.
      c.aLinks= l.c.aLinks;
      ((JViewport)l.c.getParent()).setView(c);
      l.c= c;
      listen(c);
    }
  }
}
