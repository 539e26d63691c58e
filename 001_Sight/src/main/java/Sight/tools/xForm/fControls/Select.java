/*
 * Models a select form control as a list of choices, each a name with an explanation, plus the
 * index of the selected one. getComponent builds an feSelect editor from them, and
 * fillAllowedValuesFields copies the pairs into the inherited parallel allowed-value arrays.
 */
package Sight.tools.xForm.fControls;

import Sight.Structures.AMap;
import Sight.Structures.diString;
import Sight.tools.xForm.feSelect;
import Sight.tools.xForm.pntFormElement;

public class Select extends Control{
  public Select(){type="select";}
  public Select(String t, String n, String v){super(t, n, v);}
  public Select(String t, diString e){super(t, e);}
  public AMap choices=new AMap();
  public int selected=0;
  public pntFormElement getComponent(){
	type="select";
	feSelect c=new feSelect();
	c.setLabel(type);
	c.setId(name);
	c.setEntry(name, choices);
	// Any failure while selecting the stored index is ignored, so the editor is still returned.
	try{c.setSelectedOption(selected);}catch(Throwable t){}
	return c;
  }
  public void fillAllowedValuesFields(){
	allowedValues=new String[choices.length];	
	allowedValuesExp=new String[choices.length];	
	for (int i=0; i<choices.length; i++){
		diString ds=choices.at(i);
		allowedValues[i]=ds.name;
		allowedValuesExp[i]=ds.r;
	}
  }
}
