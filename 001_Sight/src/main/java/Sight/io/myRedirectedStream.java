package Sight.io;

import java.io.PrintStream;

class myRedirectedStream extends PrintStream {
    String channel;
    
    
    public myRedirectedStream(final String _channel) {
        super (System.out);
        channel=_channel;
    }

    StringBuffer buffer=new StringBuffer (80);
    public void println (){

    	{
            Output.w(channel,buffer.toString());
        }
        buffer.setLength (0);
    }
    public void print (Object o){
        if (o==null) buffer.append("null");
        else buffer.append(o);
    }
    public void print (String o){
        if (o==null) buffer.append("null");
        else buffer.append(o);
    }
    public void println (Object o){
        print (o);
        println ();
    }
    public void println (String o){
        print (o);
        println ();
    }
    public void println (boolean b){
        print (b?"true":"false");
        println ();
    }
    public void println (char[] a){
        print (a);
        println ();
    }
    public void println (char c){
        print (c);
        println ();
    }
    public void println (double d){
        print (d);
        println ();
    }
    public void println (long l){
        print (l);
        println ();
    }
    public void println (int l){
        print (l);
        println ();
    }
    public void print (boolean b){
        print (b?"true":"false");
    }
    public void print (char[] a){
        buffer.append(a);
    }
    public void print (char c){
        buffer.append(c);
    }
    public void print (double d){
        buffer.append(d);
        
    }
    public void print (long l){
        buffer.append(l);
    }
    public void print (int l){
        buffer.append(l);
    }
}
