/*
 * Swing panel standing for one agent in a team editor. Its header shows the agent's display name,
 * a description and a delete button, and its tabs hold the task-source wiring, a web form of the
 * agent's request fields and a robot cache setting. setAgent fills the form from the agent's
 * request structure and stores each field control in formControls by field name;
 * getRequiredDefaultReAssigments later reads those controls back. setTaskSource or
 * replaceTaskSource puts a field selector in the Team tab whose actions refresh the team tree. On
 * deserialization the agent is rebuilt from its stored class name or class file location, and the
 * listeners are attached again.
 */
package Sight.tools.Team;

import Sight.Agents.Agent;
import Sight.Structures.AMap;
import Sight.Structures.Strings;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.Team.Swing.frmFieldSelector;
import Sight.tools.xCreator.swing.pnFieldFinal;
import Sight.tools.xCreator.swing.pnLongString;
import Sight.tools.xForm.pntForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/** Control representing an agent in a team. Allows to set default reassigments, resolve dependencies
 *  between agents etc. */
public class pnAgent extends JPanel implements Serializable{
  public int state=0; // for internal use only
  public boolean isNextToInitiator=false;
  
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel pnHeader = new JPanel();
  JLabel jAgentName = new JLabel();
  JPanel pnAgentName = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel lbAgent = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton bDelete = new JButton();
  /**
   * Not serialized with the panel; readObject rebuilds it through loadAgentClass.
   */
  private transient Agent agent;
  private transient pnTeam team;
  private Agent taskSource; // Agent providing tasks for this one
  public pnAgent() {
    try {
      jbInit();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Shared grey used for the header name panel and its labels.
   */
  static Color backgroundColor=new Color(217, 217, 217);
  /**
   * Many components used here are declared further down the class, but all field initializers run
   * before the constructor body calls this method, so none of them is null here.
   */
  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanel1.setLayout(borderLayout4);
    pnHeader.setLayout(gridBagLayout1);
    jAgentName.setText("no.agent.name");
    jAgentName.setBackground(backgroundColor);
    pnAgentName.setBackground(backgroundColor);
    lbAgent.setBackground(backgroundColor);
    pnAgentName.setBorder(BorderFactory.createRaisedBevelBorder());
    pnAgentName.setLayout(borderLayout2);
    borderLayout2.setHgap(12);
    lbAgent.setFont(new java.awt.Font("Dialog", 1, 12));
    lbAgent.setText("Agent");
    bDelete.setMargin(new Insets(0, 1, 0, 1));
    bDelete.setText("delete");
    bDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDelete_actionPerformed(e);
      }
    });
    jFromAgent.setText("No.agent.name");
    pnMain.setLayout(borderLayout7);
    pnGeneral.setLayout(borderLayout6);
    pnTopPanel.setLayout(verticalFlowLayout2);
    pnAgent.setLayout(borderLayout9);
    borderLayout9.setHgap(5);
    pnForm.setPreferredSize(new Dimension(100, 400));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel1.setText("Name of instance: ");
    jPanel2.setLayout(borderLayout3);
    pnMain.setPreferredSize(new Dimension(493, 100));
    jTabs.setPreferredSize(new Dimension(498, 300));
    jTabs.addChangeListener(new javax.swing.event.ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        jTabs_stateChanged(e);
      }
    });
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel2.setText("Direct master:");
    jDescription.setLabel("");
    jDescription.setText(" ");
    jDescription.setEditable(false);
    pnRobot.setLayout(verticalFlowLayout1);
    jLabel3.setText("Keep server responses in the cache for");
    jLabel4.setText("days");
    // Placeholder only; setAgent overwrites it with the agent's own expiration time.
    jCache.setText("40");
    prCache.setLayout(borderLayout5);
    borderLayout5.setHgap(10);
    jLabel5.setText("(valid interval starts from 3 days)");
    cbFirst.setText("take first record only");
    this.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(pnHeader, BorderLayout.NORTH);
    jPanel1.add(jTabs, BorderLayout.CENTER);
    jTabs.add(pnGeneral, "Team");
    pnGeneral.add(pnMain, BorderLayout.CENTER);
    pnMain.add(pnTopPanel, BorderLayout.NORTH);
    pnTopPanel.add(pnAgent, null);
    pnAgent.add(jFromAgent, BorderLayout.CENTER);
    pnAgent.add(jLabel2, BorderLayout.WEST);
    pnAgent.add(cbFirst, BorderLayout.EAST);
    jTabs.add(pnForm, "Web form");
    
    jTabs.add(pnRobot, "Robot");
     // Header grid: the name panel at column 0 takes all spare width, the delete button sits at
     // column 1 without stretching, and the description spans both columns in row 1.
     pnHeader.add(pnAgentName,                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnAgentName.add(lbAgent, BorderLayout.WEST);
    pnAgentName.add(jAgentName, BorderLayout.CENTER);
    pnHeader.add(bDelete,                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 2), 0, 0));
    pnHeader.add(jDescription,                 new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jLabel1, BorderLayout.WEST);
    jPanel2.add(jName, BorderLayout.CENTER);
    pnRobot.add(prCache, null);
    prCache.add(jLabel3, BorderLayout.WEST);
    prCache.add(jCache, BorderLayout.CENTER);
    prCache.add(jLabel4, BorderLayout.EAST);
    pnRobot.add(jLabel5, null);
	 
  }
  /**
   * Static counter shared by every panel in the JVM, used only to number default instance names.
   */
  public static int agc=0;
  BorderLayout borderLayout4 = new BorderLayout();
  JLabel jFromAgent = new JLabel();
  JPanel pnMain = new JPanel();
  JPanel pnGeneral = new JPanel();
  JTabbedPane jTabs = new JTabbedPane();
  JPanel pnTopPanel = new JPanel();
  JPanel pnAgent = new JPanel();
  BorderLayout borderLayout9 = new BorderLayout();
  BorderLayout borderLayout7 = new BorderLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  pntForm pnForm = new pntForm();
  vertFlowLayout verticalFlowLayout2 = new vertFlowLayout();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField jName = new JTextField();
  BorderLayout borderLayout3 = new BorderLayout();
  JLabel jLabel2 = new JLabel();

  public Agent getAgent() {
    return agent;
  }
  /**
   * Hides the panel and detaches it from its container first, then notifies the team if one was
   * set.
   */
  void bDelete_actionPerformed(ActionEvent e) {
		this.setVisible(false);
		this.getParent().remove(this);
		if(team!=null) team.agentRemoved(this);
	
  }
  public void setTeam(pnTeam newTeam) {
	  team=newTeam;
  }

  public pnTeam getTeam(){
	  return team;
  }
  
  /**
   * Fails with an Error until setTaskSource or replaceTaskSource has created the selector.
   */
  public Collection getConnectionMap(){
	  if(selector==null) throw new Error(
		  "Selector not set before calling getConnectionMap");
	  return(selector.getConnectionMap());
  }
  
  /**
   * Panel whose agent feeds tasks to this one; setTaskSource sets it only when it is still null,
   * and replaceTaskSource always overwrites it.
   */
  pnAgent Boss=null;
  /** @param structure - dStructure to be used as a Field selector
   *  @param b - Strings to be used as labels for selector
   *  @param rb - reference names for fields
   */
  public boolean getStructureInfo(dStructure structure,Strings b,Strings rb) {
	  if (structure != null && structure instanceof Records) {
		  Records fR = (Records) structure;
		  dField[] fields = fR.getFields();
		  for (int i = 0; i < fields.length; i++) {
			  b.add(fields[i].toString());
			  rb.add(fields[i].name);
		  }
	  }
	  else return(false);
	  return(true);
  }
/**
 * Stays null until a task source is first set.
 */
frmFieldSelector selector=null;

/** Sets a new master for this agent.
*	Selector will be rebuilt and action listener will be added.
*/
public void replaceTaskSource(pnAgent pnBoss){
	System.out.println(getAgentInstanceName()+" master changed to "+pnBoss.getAgentClassName());	
	Boss=pnBoss;
	jFromAgent.setText(pnBoss.getAgentInstanceName());
	frmFieldSelector.creator c=new frmFieldSelector.creator();
	c.setDestination(this);
	// The old selector is taken off pnMain before the new one is added in the same CENTER slot.
	pnMain.remove(selector);
	pnMain.add(selector=c.getSelector(), BorderLayout.CENTER);
	selector.setActionListener(new TreeListenerClass());

}
  public void setTaskSource(pnAgent pnBoss) {
	// Once a master exists, the argument is ignored and only a fresh tree listener is attached to
	// the existing selector.
	if(Boss!=null){
		if(selector!=null) {
			selector.setActionListener(new TreeListenerClass());
		}
		return;
	}
    Boss=pnBoss;
    jFromAgent.setText(pnBoss.getAgentInstanceName());
	frmFieldSelector.creator c=new frmFieldSelector.creator();
	c.setDestination(this);
	pnMain.add(selector=c.getSelector(), BorderLayout.CENTER);
	selector.setActionListener(new TreeListenerClass());
  }
  class TreeListenerClass implements ActionListener{
	/**
	 * Needs a team to be set; it refreshes that team's tree after a selector action.
	 */
	public void actionPerformed(ActionEvent e){
		getTeam().pTree.update();
	}
  }
  public pnAgent getTaskSource() {
    return Boss;
  }
  public String getAgentInstanceName() {
    // Read live from the text field, so user edits take effect immediately.
    return jName.getText();
  }
  /**
   * Field name to pnFieldFinal control; filled by setAgent and read by
   * getRequiredDefaultReAssigments.
   */
  Map formControls=new TreeMap();
  pnLongString jDescription = new pnLongString();
  JPanel pnRobot = new JPanel();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JPanel prCache = new JPanel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JTextField jCache = new JTextField();
  BorderLayout borderLayout5 = new BorderLayout();
  private int cacheExpirationTime;
  JLabel jLabel5 = new JLabel();
  JCheckBox cbFirst = new JCheckBox();
  private String agentClassLocation;
  private String agentClassName;

  /**
   * Records the agent's class name, shows its display name and cache time, and gives the panel a
   * fresh default instance name.
   */
  public void setAgent(Agent newAgent) {
		formControls.clear();
		agent=newAgent;
		setAgentClassName(agent.getClass().getName());
		jAgentName.setText(agent.getAgentName());
		// With agc at 0 the name becomes "agent_0" and agc moves to 1, so the next call gives
		// "agent_1".
		jName.setText("agent_"+(agc++));
    jCache.setText(Integer.toString(agent.getCacheExpirationTime()));
    String description = agent.getDescription();
	// The description area is shown only for non-blank text; null or whitespace hides it.
	if(description!=null){
		if(description.trim().length()>0) {
			jDescription.setText(description);
			jDescription.setVisible(true);
		}
		else jDescription.setVisible(false);
	}
	else jDescription.setVisible(false);    
    
	dStructure agentRequest = agent.getRequestDds();
	// Only a Records request gets one form control per field; any other structure leaves the form
	// empty.
	if (agentRequest != null && agentRequest instanceof Records) {
		Records fR = (Records) agentRequest;
		dField[] fields = fR.getFields();
		for (int i = 0; i < fields.length; i++) {
			pnFieldFinal pf=new pnFieldFinal(fields[i]);
			pnForm.addControl(pf);
			formControls.put(fields[i].name,pf);
		}
	}
  }
  /**
   * Tries the class name on the classpath first. On any failure it loads the class file from
   * getAgentClassLocation through AgentClassLoader. If both fail, it prints the trace with the
   * stored name and location and leaves agent unchanged.
   */
  public void loadAgentClass(){
	try {
		try {
			agent = (Agent) Class.forName(getAgentClassName()).newInstance();
		} catch (Exception exc) {
			agent = (Agent) AgentClassLoader.
				loader.Load(new File(getAgentClassLocation())).newInstance();
		}
	} catch (Exception exc) {
		exc.printStackTrace();
		System.out.println("Class name: " + agentClassName);
	System.out.println("Class location: " + agentClassLocation);
	}
  }
  /**
   * Returns null when the agent has no request structure or it is not Records. Otherwise it maps
   * each field name to its current form value whenever that value is non-null and differs from the
   * field's default. Example: a field with default "x" and value "y" adds ("name","y"), while a
   * value of "x" is skipped. It relies on formControls having been filled by setAgent for this
   * same agent.
   */
  public AMap getRequiredDefaultReAssigments(){
	  AMap reass=new AMap();
		dStructure agentRequest = agent.getRequestDds ();	
		if(agentRequest==null) return(null);
		if(agentRequest instanceof Records){
			Records fR = (Records)agentRequest;
			dField[] fields = fR.getFields();
			for (int i = 0; i < fields.length; i++) {
				pnFieldFinal pf=(pnFieldFinal)formControls.get(fields[i].name);
				String valueNow=pf.getValue();
				if(valueNow!=null && !valueNow.equals(fields[i].def))
					reass.add(fields[i].name,pf.getValue());
			}
			return(reass);
		}
		return(null);
  }
  public void setAgentInstanceName(String newAgentInstanceName) {
    jName.setText(newAgentInstanceName);
  }
  public boolean isAnyConnectionSet(){
	  return(selector.isAnyConnectionSet());
  }
  /** returns true if agent provides a standard dStructure as a result. */
  public boolean providesStandardResult(){
	if(agent==null) return(false);
	else try{
		// An agent that does not support result structures signals this with
		// UnsupportedOperationException, which counts as no standard result.
		return(agent.getResultDds() instanceof Records);
	}
	catch(UnsupportedOperationException uoe){
		return(false);
	}
  }
  public void setCacheExpirationTime(int cacheExpirationTime) {
    // Only the text field holds the value; the getter parses it again on each call.
    jCache.setText(Integer.toString((cacheExpirationTime)));
  }
  /**
   * Accepts whole numbers from 3 up: "3" returns 3. Non-numeric text or values below 3 such as "2"
   * show a warning dialog and return 42, and this happens again on every call until the text is
   * corrected.
   */
  public int getCacheExpirationTime() {
    try{
      int cet=Integer.parseInt(jCache.getText());
      if(cet<3) throw new Exception();
      return(cet);
    }
    catch(Exception exc){
      JOptionPane.showMessageDialog(this,
				    "Invalid cache expiration time: "+jCache.getText()+" days.\n"+
				    "The valid interval is [3.. infinity[\n"+
				    "The default value (42 days) will be used.");
      return(42);
    }

  }
  void setAgentClassLocation(String agentClassLocation) {
	  this.agentClassLocation=agentClassLocation;
  }
  String getAgentClassLocation() {
	  // Drops everything from the last dot onward, when that dot is not the first character, then
	  // appends ".class". Example: "lib/Foo.java" becomes "lib/Foo.class", and "Foo" becomes
	  // "Foo.class".
	  String location=agentClassLocation;
	  int dot=location.lastIndexOf(".");
	  if(dot>0) location=location.substring(0,dot);
	  return(location+".class");
  }
  void setAgentClassName(String agentClassName) {
	  this.agentClassName=agentClassName;
  }
  String getAgentClassName() {
	  return(agentClassName);
  }
  private void writeObject(java.io.ObjectOutputStream out) throws IOException {
	// Refreshes the stored class name from the live agent so the serialized name matches the agent
	// actually in use.
	setAgentClassName(getAgent().getClass().getName());
    out.defaultWriteObject();
  }
  /**
   * The anonymous delete and tab listeners do not implement Serializable, so Swing does not write
   * them and they are added again here.
   */
  private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, IOException {
    in.defaultReadObject();
	// Must follow defaultReadObject, because loading needs the restored class name and location.
	loadAgentClass();
	bDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDelete_actionPerformed(e);
      }
    });
    jTabs.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jTabs_stateChanged(e);
      }
    });
  }
  public void evTaskSourceChanged(){
	  // Needs a task source to be set; it only logs the new source's class name.
	  System.out.println("NEW source: "+getTaskSource().getAgentClassName());
  }
  public boolean isRequestValid(){
	// A panel without an agent counts as valid; otherwise SpecialRequestValidCases decides.
	if(agent==null) return true;
	return(SpecialRequestValidCases.isValid(this));
  }

  void jTabs_stateChanged(ChangeEvent e) {
    // Switching tabs refreshes the team only when a team is set and currently on screen.
    pnTeam t=this.getTeam();
    if(t!=null && t.isShowing()) t.update();
  }
  
}
