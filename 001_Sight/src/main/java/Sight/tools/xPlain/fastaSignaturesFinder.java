/*
 * Finder that sets its parent's signatures class to fastaSignatures, loaded by name once and
 * cached statically; a missing class is rethrown as NoClassDefFoundError.
 */
package Sight.tools.xPlain;

import Sight.tools.xCreator.simpleSignaturesFinder;

public class fastaSignaturesFinder extends simpleSignaturesFinder {
  public fastaSignaturesFinder(){
  	setSignaturesClass(fastaSignaturesClass==null ? 
  			(fastaSignaturesClass=classForName("Sight.tools.xPlain.fastaSignatures")) : fastaSignaturesClass);
  }
  static Class fastaSignaturesClass;
  static Class classForName(String s){
  	try{return Class.forName(s);}
  	catch(java.lang.ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
  }
}
