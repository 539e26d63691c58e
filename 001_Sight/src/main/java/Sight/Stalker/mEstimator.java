/*
 * Scores landmarks against sample items: samples are split by page text into one Estimator per
 * text, and a landmark's Estimation is the sum of every Estimator's result. Results are cached by
 * the landmark's toString, so a landmark is scored once per mEstimator.
 */
package Sight.Stalker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class mEstimator
{
	Map estimations=new TreeMap();
	Map estimators=new TreeMap();

          /*
	     The second map is used to collect the estimators per different
		  pages.
	   */
	public mEstimator(Collection _samples)
	   {Iterator iter=_samples.iterator();
	    while(iter.hasNext())
		   { item it=(item)iter.next();
		     // One Estimator per page text, so each landmark is scored separately on every page
		     // and the results summed.
		     Estimator estimator=(Estimator)estimators.get(it.fullHtml);
		     if (estimator==null)
		       {  estimator=new Estimator();
			      estimators.put(it.fullHtml,estimator);
					}
		    estimator.addItem(it);
		    }
		}

 public Estimation estimate(Landmark land)
	 {Estimation E=(Estimation)estimations.get(land.toString());
	  if (E!=null) return E;

	  E=new Estimation();
	  E.landmark=land;
	  Iterator iter=estimators.entrySet().iterator();
	  while(iter.hasNext())
	   {Map.Entry e=(Map.Entry)iter.next();
	    E.add(((Estimator)e.getValue()).estimate(land));
	    }
	  // The cache keeps a copy with its own nfound list, so a caller changing the returned list
	  // leaves the cached entry untouched.
	  Estimation cached=new Estimation();
	  cached.landmark=E.landmark;
	  cached.fNegatives=E.fNegatives;
	  cached.fPositives=E.fPositives;
	  ArrayList list=new ArrayList(E.nfound.size());
	  list.addAll(E.nfound);
	  cached.nfound=list;
	  estimations.put(land.toString(),cached);

	  return E;
	  }
  /**
   * Estimations that compare equal under their own ordering collapse into one set entry.
   */
  public Set estimateAll(Collection landmarks)
 	   { Set es=new TreeSet();
		 Iterator iter=landmarks.iterator();
		 while (iter.hasNext())
  	       es.add(estimate((Landmark)iter.next()));
  	   return es;
  		 }
			 
 }
