package Sight.Stalker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Holds the marked items of a single page. Every item must share the same fullHtml text, checked
 * by reference or by equals.
 */
public class Estimator{
 public final Collection set = new ArrayList();
 
 public String html;

 
 /*
 Last call to the object. No more items after that.
 */
 public void close(){
  Iterator iter=set.iterator();
  while(iter.hasNext()){
   item it = (item)iter.next();
   if(html == null){
    html = it.fullHtml;
   }else{
    // Matching items may be the same reference or equal text.
    if(html != it.fullHtml && !html.equals(it.fullHtml))
     throw new Error("Html content does not match. ");
   }
  }
 }
  
 public void addItem(item x){
  if(html == null){
   html = x.fullHtml;
  }
  // The first item fixes the page text, and every later item must match it.
  if(!(x.fullHtml == html || x.fullHtml.equals(html))){
      throw new Error("Html content does not match.");
  }
  set.add(x);
 }
 /**
  * Unlike addItem, no page check is done here. close() checks these items later.
  */
 public void addSet(Collection x){    
  set.addAll(x);
 }
 public void reset(){
  // Both are cleared so that items of another page can be added.
  html=null;
  set.clear();
 }
 
 /**
  * Marker scores for a landmark that cannot be used; they sort after any real estimation.
  */
 Estimation Unusable(Landmark l){
   Estimation e = new Estimation();
   e.landmark = l;
   // One more than the 200000 base used when no expected item is found.
   e.fPositives = 200001;
   e.fNegatives = 200001;
   return e;
 }
 
  /**
   For a given set of markings in the test and a new landmark 
   proposed by the learner, tries to verify that landmark and
   computes false negatives and positives. This is necessary to prefer
   some good landmarks to bad ones and to better direct the further 
   learner's steps.
   
   If the landmark proposed by the learner is too promiscuous, the 
   verification process breaks by limit on the number of marks found;
   false positives are then set to 99999 and false negatives to 88888.
  */ 
  public Estimation estimate(Landmark land){
   // Unusable landmarks are never scanned.
   if(!land.useable()){
    return Unusable(land);
   }
   // With no html set yet, close() takes it from the first item. An empty set leaves it null.
   if(html == null){
    close();
   }
   Estimation E = new Estimation();
   E.landmark=land;  
   final Collection found = new ArrayList(set.size()+10);
   int p=0;
   // The loop repeats only through continue. The scoring below always returns.
   do{
    // Each match moves p to one past the start of the value, so the next search begins after it.
    // The loop stops when find returns no value.
    p=land.find(html, p);     
    String  fv =land.getFoundValue();
    if(fv != null){
     found.add(fv);
     p++;
     // Aborts early once there are more than 500 matches and more than 30 per expected item, e.g.
     // 10 items need more than 500, 100 items need more than 3000.
     if(found.size() > 500 && found.size()>30* set.size()){
      E.fPositives = 99999;
      E.fNegatives = 88888;
      return E;
     }
     // In this do-while(true), continue goes back to the next find.
     continue;
    }

    // After the scan, whatever remains in found is a false positive and whatever remains in nfound
    // is a false negative. almost counts values that only start or end with an expected value.
    int foundCorrectly=0;
    int foundSize=found.size();
    int almost=0;
    // nfound starts as all expected items, and each exact match removes one.
    E.nfound = new ArrayList(set.size());
    E.nfound.addAll(set);
    /*found values are removed from the found collection.
     that is to make it look up faster in subsequent iterations, as
     the outer loop is tried for all values in the set,
     but the inner loop is tried only for found stuff
     */
    {
      for(final Iterator iter=set.iterator();iter.hasNext();){
       item it=(item)iter.next();
       String v=it.value();
       
       for(final Iterator itx=found.iterator();itx.hasNext();){
        String s=(String)itx.next();
        // An exact match is removed from found so it cannot count for a second item. Duplicate
        // expected values each need their own match.
        if(s.equals(v)){
         foundCorrectly++;
         itx.remove();
         E.nfound.remove(it);
         break;
        }else if(s.startsWith(v) || s.endsWith(v)){
         almost++;

        }
       }
      }
    }
    E.landmark=land;

    E.fPositives=found.size(); //false positives
    E.fNegatives=E.nfound.size(); //false negatives

    // Finding none of the expected items scores 200000 minus near-misses, so landmarks that come
    // close rank better. Finding nothing at all scores 300000, the worst.
    if(E.fNegatives>=set.size()){
     // E.g. 3 items, none found, 2 near-misses gives 199998.
     E.fNegatives = 200000-almost;
    }
    if(foundSize==0){
     // This replaces the score above, even when set is empty.
     E.fNegatives = 300000;
    }
    // 200000-almost goes negative once almost exceeds 200000, and the sign flip keeps the score
    // non-negative.
    if(E.fPositives<0) E.fPositives=-E.fPositives;
    if(E.fNegatives<0) E.fNegatives=-E.fNegatives;
    E.check();
    return E;
   }while(true);
  }
   
}
