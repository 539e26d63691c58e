/*
 * Searches for a landmark that picks out the example items. Starting from each example's initial
 * landmarks, each round scores all candidates through mEstimator, takes the first estimation in
 * set order as best, and replaces the candidates with the variants of up to 100 leading ones.
 * findLandmarkSet repeats this on the items the best landmark left in nfound until none remain,
 * giving one landmark per pass. note reports progress in a frmCompiling window and raises
 * userTerminates when the window is closed.
 */
package Sight.Stalker;

import Sight.util.Pizza.frmCompiling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class sFinder
{
	
 mEstimator estimator;
 Collection examples;

 public sFinder(Collection _examples)
  {examples=_examples;
   estimator=new mEstimator(examples);
  }
	
 public void setExamples(Collection _examples)
	  { examples=_examples;
		 estimator=new mEstimator(examples);
	  }

 /**
  * Reads the examples field, and html ends up holding the last example's text.
  */
 public Collection getInitialCandidates(Collection Examples)
  { Set candidates=new TreeSet();
	  Iterator iter=examples.iterator();
	  while (iter.hasNext())
   	{ item it=(item)iter.next();
	   	html=it.fullHtml;
   	  candidates.addAll(it.getInitialLandMarks());
	  }
    return candidates;
    }

   String html=null; 
   
   public Estimation findBest() throws userTerminates
    { return (Estimation)findLandMarks().iterator().next();}
   
	public Collection findLandMarks() throws userTerminates
	 { Collection marks=getInitialCandidates(examples);
	   int N=0;
	   Estimation best=null;
	   
	   while(true)
	    { Collection estimations=estimator.estimateAll(marks);
		  // An empty candidate set makes next throw NoSuchElementException.
		  best=(Estimation)estimations.iterator().next();
		  note("Iteration "+(N++)+" best landmark: "+best);
		 
		 if (best.fPositives==0)
			{note("No false positives, landmark usable.");
		     break;
		     }
		 // N is 1 after the first round, so this stops after the 101st scoring round.
		 if (N>100)
		   { note("Unable to find in 100 iterations.");
		     break;
		     }
			// Variate the (at most 100) best candidates for the next round.
			int nBest=estimations.size();
			if (nBest>100) nBest=100;
			Iterator iter=estimations.iterator();
			Collection nMarks=new ArrayList();
			for (int i=0;i<nBest;i++)
			{Estimation E=(Estimation)iter.next();
			 Landmark L=E.landmark;
			 nMarks.addAll(L.variate());
			 // Each kept landmark stays in the pool beside its variants, so the next round can
			 // still choose it.
			 nMarks.add(L);
			}
		  marks=nMarks;
			}
		 note("\nFinal landmark: "+best);
	  // A one-element collection, so findBest's iterator returns this best.
	  return Collections.singleton(best);
		}
	 
	static frmCompiling notes=null;
   int N=0;
	public void note(String n) throws userTerminates
	 {  	try
		   { if (notes==null) notes=frmCompiling.Show();
	       if (notes!=null && !notes.isShowing())
			     { notes=null;
					 System.out.println("Terminated by user.");
					 throw new userTerminates();
	 		      }
		       // This N is the field, not findLandMarks' local counter, so progress grows by 10
		       // per message.
		       notes.setProgress(N++*10);
		        notes.message(n);
		   	 }
		  	   catch(userTerminates terminated)
				 { throw terminated;}
			   catch(Exception e){}
		   }
	class userTerminates extends Exception {}		
   
   public Landmark[] findLandmarkSet() throws userTerminates
     { ArrayList groupLandMarks=new ArrayList();
 
       do
	    { note("******** Finding the landmark set for "+examples.size()+" items");
		  Estimation gE=findBest();
        groupLandMarks.add(gE.landmark);
        note(""+gE.nfound.size()+" overlooked items.");
		  // Replaces the examples and rebuilds the estimator, so the next pass scores only the
		  // overlooked items.
		  setExamples(gE.nfound);
      }
	   while (examples.size()>0);		  
      Landmark[] Group=new Landmark[groupLandMarks.size()];
      for (int i=0;i<Group.length;i++)
   	   	Group[i]=(Landmark)groupLandMarks.get(i);		  				
      return Group;
     }
  }
