/*
 * Holds the score of one landmark: false positive and false negative counts plus the items it
 * missed. add sums scores for the same landmark, and sorting puts lower scores first.
 */
package Sight.Stalker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class Estimation implements Comparable{
 /* the landmark to be estimated for.
  */
 public Landmark landmark=null;

 /* false positives and false negatives.
 */
 public int fPositives=0;

 public int fNegatives=0;
 
 /*
  The items NOT found by the landmark.
 */
 public Collection nfound=Collections.EMPTY_SET;

 public int compareTo(Object o){
  Estimation e = (Estimation)o;
  int kfp = fPositives - e.fPositives;
  int kfn = fNegatives- e.fNegatives;
  // False positives weigh double; e.g. 3 fp, 1 fn against 1 fp, 4 fn gives 2*2 + (-3) = 1, so the
  // first sorts after.
  int k = 2*kfp + kfn;
  if(k != 0) return k;
  // Equal scores are ordered by hash code, so distinct estimations rarely compare as equal.
  return e.hashCode() - hashCode();
 }

 public void add(Estimation e){
  check();
  if(landmark == null) landmark = e.landmark;
  if(landmark != e.landmark){
   throw new Error("Adding not the same landmark.");
  }
  fPositives += e.fPositives;
  fNegatives += e.fNegatives;
  if(e.nfound.size()>0){
   if(nfound.size() == 0) nfound=new ArrayList(e.nfound.size());
   nfound.addAll(e.nfound);
  }
  check();
 }
 public void check(){
  // The counts must agree unless fNegatives is 100 or more, which covers the large sentinel
  // scores.
  if(fNegatives!=nfound.size()){
   if(fNegatives < 100){
    throw new Error(
     "not consistent "+this
     );
   }
  }
 }

 public String toString(){
  return " false pos "+fPositives+" false neg "+fNegatives+" nf "+
    nfound.size()+
     ": "+landmark;
 }

}
