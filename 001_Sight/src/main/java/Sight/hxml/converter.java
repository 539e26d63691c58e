package Sight.hxml;

import Sight.Agents.util.Pind;
import Sight.tools.xXML.frmXML;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.text.html.parser.ParserDelegator;

public class converter {
    static ParserDelegator parser=new ParserDelegator();
    
    
    public converter() {
        try{
            parser=new ParserDelegator();
        }catch(Exception exc){ exc.printStackTrace();}
    }
  
    public String convert(final String html){
        final StringWriter w=new StringWriter(html.length()+10);
        final PrintWriter p=new PrintWriter(w);
        p.println("<document>");

        try{
            parser.parse(new StringReader(html),new callBack (p),true);
        }catch(Exception exc){ exc.printStackTrace(p);}
        p.println("</document>");
        p.close();
        return w.toString();
    }
   
    public static void main(String[] args) {
    	try{
    		Pind.EliminateFontDifferences();
    	}
    	catch(Exception exc){
    		if(exc!=null) System.out.println(exc.getMessage());
    		exc.printStackTrace();
    	}
    	{
    	final frmXML frame=new frmXML();
        //Pack frames that have useful preferred size info, e.g. from their layout
            frame.pack();
        //Center the window
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = frame.getSize();
            if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) {
                frameSize.width = screenSize.width;
            }
            frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        //centered
            frame.setVisible(true);
    	
    	try{
            File f = new File("E:\\JBuilder\\Sight_200\\NCBI_Search_X.htm");
            BufferedReader reader = new BufferedReader(new FileReader(f));
            StringBuffer b = new StringBuffer((int)f.length());
            String s=null;
            while((s=reader.readLine())!=null){ 
                b.append(s);
                b.append('\n');
            }

            converter c=new converter();
            final String xml = c.convert(b.toString());
    		System.out.println(xml);
    		frame.addSample(xml,null);
    	}
    	catch(Exception exc){
    		if(exc!=null) System.out.println(exc.getMessage());
    		exc.printStackTrace();
    	}
    	}
    	
    }
}
