/*
 * Holds one or more landmarks, tries them in order against a text, and returns the location of the
 * found value for the first landmark that matches from a given start. The offsets each landmark
 * reports are shifted so that the result's item start and item end bound the value itself. toJava
 * renders the same landmarks as a Java constructor expression, so generated source can rebuild
 * this signature.
 */
package Sight.tools.xStalker;

import Sight.Stalker.Landmark;
import Sight.Stalker.closingLandMark;
import Sight.Stalker.headingLandMark;
import Sight.tools.xCreator.Signatures.Location;
import Sight.tools.xCreator.Signatures.SignatureNotSetException;

import java.io.Serializable;

public class Signature extends Sight.tools.xSignature.Signature implements Serializable
{
 /**
  * Order matters: find tries index 0 first and the first match wins. A null array makes find throw
  * SignatureNotSetException, and toJava reads landmarks[0] with no length check.
  */
 public Landmark[] landmarks;

 public Signature() {}

 /**
  * Wraps a single Landmark built from the left and right strings, the form the Try tab of the
  * frame uses.
  */
 public Signature(String left,String right)
  {
   super();
   landmarks=new Landmark[1];
   landmarks[0]=new Landmark(left,right);
  }

 public Signature(Landmark _landmark)
  {
   landmarks=new Landmark[1];
   landmarks[0]=_landmark;
  }

 public Signature(Landmark[] _landmarks)
  {
   // Keeps a reference to the caller's array, so later changes to that array change which
   // landmarks this signature tries.
   landmarks=_landmarks;
  }

 /**
  * Returns the first non-null location from the per-landmark find, or null when no landmark
  * matches.
  */
 public Location find(String body,int start)throws SignatureNotSetException
      {
       Location l;
       if(landmarks==null)throw new SignatureNotSetException("Landmark array not set");
       for(int i=0;i<landmarks.length;i++)
        {
         l=find(body,start,landmarks[i]);
         if(l!=null)
          return l;
        }
       return null;
      }

        /**
         * A null body, any exception from the landmark, or a negative position all give null, so
         * the caller moves on to the next landmark. For example, a heading landmark reporting 50
         * for the value "abc" gives an item from 47 to 50. A closing landmark reporting 46 for the
         * same value gives the same 47 to 50.
         */
        public Location find(String body, int start,Landmark landmark) throws SignatureNotSetException {
              int r;
              if (body==null)
                  return null;
              try
               {r=landmark.find(body,start);
               }catch(Exception exc){return null;}
               if(r<0)return null;
               String item=landmark.getFoundValue();
               // A heading landmark returns where its value ends, a closing one the character
               // before its value.
               if(landmark instanceof headingLandMark)r-=item.length();
               if(landmark instanceof closingLandMark)r++;
               int rEnd = r+item.length();
               FoundLocation loc=new FoundLocation();
               loc.left=r;loc.right=rEnd;loc.item=item;
               return loc;
        }


        /**
         * Carries only the found value and its bounds; getItemStart and getItemEnd give the
         * shifted offsets computed in find.
         */
        private class FoundLocation implements Location
         {
          String item;
              int left;
              int right;

          public String getItem()
           {
            return item;
           }

         public int getEnd()
          {
           throw new Error("The method is not used by this class and must never be called.");
          }

         public int getStart()
          {
           throw new Error("The method is not used by this class and must never be called.");
          }

         public int getItemStart()
          {
           return left;
          }

         public int getItemEnd()
          {
           return right;
          }
         }



 /**
  * One landmark gives "new Signature(X)"; three give "new Signature(new Landmark[] {A,B,C})",
  * where each letter is that landmark's own toJava text.
  */
 public String toJava()
  {
   if(landmarks.length==1)
    return new StringBuffer("new Signature(").append(landmarks[0].toJava()).append(")").toString();
   StringBuffer b=new StringBuffer();
   b.append("new Signature(new Landmark[] {"+landmarks[0].toJava());
   for(int i=1;i<landmarks.length;i++)
    {
     b.append(',');
     b.append(landmarks[i].toJava());
    }
   b.append("})");
   return b.toString();
  }
}
