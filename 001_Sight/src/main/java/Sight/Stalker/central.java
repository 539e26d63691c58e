package Sight.Stalker;

import java.util.Collection;
import java.util.Iterator;

/*
 The main class to run learning. Just create one instance of this
 and for each page call the mindItem method, then finally close(),
 which runs process().
 Afterwards, call getLand() to get the found set of landmarks
 for the fields of the wrapper and getGroup() to get the landmarks
 for the item region.
*/

public class central{

 public final itemList itList;

 public central(){
  itList = new itemList();
 }

 /**
  * Items with reversed boundaries are reported and skipped instead of stored.
  */
 public void mindItem(final int itemNumber, final int from, final int to,final String fullHtml){
  if(to<from){
   System.out.println("Reverse item boundaries for "+itemNumber+":"+from+".."+to);
  }else{
   itList.add(itemNumber, from, to, fullHtml);
  }
 }

 /*
 Last call to the object. No more items after that.
 */
 public void close() throws sFinder.userTerminates{
  itList.close();

  process();
 }

 /**
  processes the gathered test data.
 */
   public void process() throws sFinder.userTerminates{
  // A progress window closed after an earlier run must not stop this one.
  if(sFinder.notes!=null && !sFinder.notes.isShowing()) sFinder.notes=null;
  // First the landmarks for whole item regions are learned. The marks inside those regions are
  // then regrouped into a fresh central, so that landmarks are learned per field.
  Collection s2t=itList.getSecondLevelTuples();
  sFinder s2Finder=new sFinder(s2t);
  Group=s2Finder.findLandmarkSet();

  central L0 = new central();
  for(final Iterator iter=s2t.iterator();iter.hasNext();){
   markedItem mit = (markedItem)iter.next();
   for(final Iterator ix=mit.marks.iterator();ix.hasNext();){
    item it=(item)ix.next();
    L0.mindItem(it.number, it.left, it.right, it.fullHtml);
   }
  }
  int N=L0.itList.items.size();
  s2Finder.note(N+" items on the bottom level, computing landmarks:");
  // With a single bottom-level item no field landmarks are computed, and getLand returns null.
  if(N==1){
    s2Finder.note("Single item, use "+Group+" to take.");
    Land=null;
    return;
  }
  s2Finder.note("Computing surroundings");
  L0.itList.computeSurroundings();
  Land=new Landmark[N][];
  for(int i=0;i<Land.length;i++){
   sFinder finder=new sFinder((Collection)L0.itList.items.get(i));
   finder.note("******** Looking for landmarks for the field "+i+"...");
   Land[i]=finder.findLandmarkSet();
  }
 }

 Landmark[] Group=null;
 Landmark[][] Land;
 public Landmark[] getGroup(){
  return Group;
 }
 
 public Landmark[][] getLand(){
  return Land;
 }
}
