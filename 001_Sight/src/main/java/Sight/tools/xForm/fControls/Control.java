package Sight.tools.xForm.fControls;

import Sight.Structures.diString;
import Sight.dds.dField;
import Sight.tools.xForm.feCheckBox;
import Sight.tools.xForm.feInput;
import Sight.tools.xForm.feTextArea;
import Sight.tools.xForm.pntFormElement;

public class Control extends dField implements Comparable{
  public Control(){}
  public Control(String t, String n, String v){
	name=n;
	value=v;
	setType(t);
  }
  public Control(String t, diString e){this(t, e.name, e.r);}
  private void setType(String t){
	type=t.length()==0 ? "text" : t; // HTML reads an input without a type as text
	isParameter=type.equals("textarea") || type.equals("text") || type.equals("input") 
		|| type.equals("select");
	// isIncluded is a substring test on one space-separated list, so any type that is a piece of
	// it (for example "put" or "sub") also counts as not included.
	isIncluded="button file submit reset cancel image".indexOf(type)<0;
  }
  public String type=null, 
  				value=null;
  public int inDocPos=-1;
  public boolean isParameter=false,
  				 isMandatory=false,
  				 isIncluded=true,
  				 isChecked=false;
  public pntFormElement getComponent(){ 
	pntFormElement x;
	if (type.equals("textarea") || type.equals("text")) 
		x=new feTextArea();
	else if (type.equals("checkbox") || type.equals("radio")) 
		x=new feCheckBox(isChecked);
	else x=new feInput();
	x.setParameter(isParameter);
	x.setIncluded(isIncluded);
	x.setEntry(name, value);
	x.setLabel(type);
	return x;
  }
  /**
   * Copies the editor state back into this control; a null element leaves every field as it was.
   */
  public void updateValue(pntFormElement e){
	if (e==null) return;
    name=e.getId();
    value=e.getValue();
    isParameter=e.isParameter();
    isMandatory=e.isMandatory();
	isIncluded=e.isIncluded();
	// A checkbox row's "incl" mirrors its value box, so it gives the checked state.
	if (e instanceof feCheckBox) isChecked=isIncluded;
	// Comment and data type are taken from the element only when it is both a parameter and
	// included.
	if (isParameter && isIncluded) {
		dField d=e.getDataDefinition();
		comment=d.comment;
		dataType=d.dataType;
	}
  }
  /**
   * Each instance takes the next number from the shared counter when it is built, so ids are
   * unique within one run.
   */
  public final String id=getFreeId();
  public static String getFreeId(){
	String s=Integer.toString(ids);
	ids++;
	return s;
  }
  public String getId(){return id;}
  public static int ids=0;
  /**
   * Controls sort by document position first; ties fall back to the id number, the order of
   * creation (added controls keep the order of the command line parameters).
   */
  public int compareTo(Object o) {
    Control t=(Control)o;
	if (this.inDocPos!=t.inDocPos) return this.inDocPos - t.inDocPos;
	else return Integer.parseInt(this.id) - Integer.parseInt(t.id);
  }
}
