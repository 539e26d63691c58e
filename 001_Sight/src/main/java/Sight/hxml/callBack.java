package Sight.hxml;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class callBack extends HTMLEditorKit.ParserCallback {
	PrintWriter out;
    boolean lineOpened = false;
    
    Collection self_end = new ArrayList();
    public callBack (Writer w){
        self_end.add(HTML.Tag.BR);
        self_end.add(HTML.Tag.HR);
        self_end.add(HTML.Tag.IMG);
        out = new PrintWriter (w,true);
    }
    public callBack (PrintWriter w){
        self_end.add(HTML.Tag.BR);
        self_end.add(HTML.Tag.HR);
        self_end.add(HTML.Tag.IMG);
        out=w;
    }

    public void handleComment(char[] data,int pos){    
    	    out.println("<comment>"+safe(new String (data))+"</comment>");
    }

    public void handleEndOfLineString(String eol){  
    }

    public void handleEndTag(HTML.Tag t,int pos){
        out.println ("</"+t+">");
        
    }

    public void handleError(String errorMsg,int pos){
       
    }

    public void handleSimpleTag(HTML.Tag t,MutableAttributeSet a,int pos) {
        out.println ("<"+t+listPara(a)+"/>");
    }

    public void handleStartTag(HTML.Tag t,MutableAttributeSet a,int pos) {
        if(self_end.contains(t)) return;
        out.println ("<"+t+listPara(a)+">");
    }

    public void handleText(char[] data,int pos){
    	    out.print(safe(new String(data)));
    }
    CharSequence listPara(MutableAttributeSet a){
        if (a==null) return "";
        final StringBuffer b=new StringBuffer();
        for(Enumeration attributeNames=a.getAttributeNames();attributeNames.hasMoreElements();){
            String an=attributeNames.nextElement().toString();
            try{
                b.append(" "+safe(an)+"=\""+safe(a.getAttribute(HTML.getAttributeKey(an)).toString())+"\" ");
            }catch(NullPointerException exc){
                b.append(" "+safe(an)+"=\"null\" ");
            }
        }
        return b;
    }
    CharSequence safe(final CharSequence x){
        final StringBuffer b = new StringBuffer(x.length());
        for(int i=0; i<x.length(); i++){
            char c=x.charAt(i);
            if  ((!Character.isLetterOrDigit(c)) && ("+-_.,;?!/\\%$".indexOf(c)<0) || c<=' ' || c>=127) c=' '; 
            b.append(c);
        }
        return b;
    }
}
