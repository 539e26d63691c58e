/*
 * Parses the leading part of a compiled class file from a stream. It checks the signature, reads
 * the version, hands the stream to jConstant.getClassData for the constant pool, then reads the
 * access flags and the this, super and interface indexes, and resolves those indexes against the
 * pool into names. The reads must stay in this order, because each consumes the bytes the format
 * lays out next; fields, methods and attributes after the interface list are left unread.
 */
package Sight.util.classes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class jClassHeader
{
    public  jConstant[] constants;

    public  int         minor;
    public  int         major;
    public  int         access;

    public  String      thisClass;
    public  String      superClass;
    public  String[]    interfaces;

    int                 thisIndex;
    int                 superIndex;
    int[]               interfaceIndexes;


    public jClassHeader(InputStream in)throws IOException
    {
	    this(new DataInputStream(in));
    }

    public jClassHeader(DataInputStream in)throws IOException
    {
        long signature;
        if(( signature = in.readInt())!=0xCAFEBABE)
         throw new IOException("Not a valid java class, signature "+Long.toHexString(signature)+", 0xCAFEBABE expected.");

        minor=in.readUnsignedShort();
        major=in.readUnsignedShort();


        constants=jConstant.getClassData(in);


        access=in.readUnsignedShort();
        thisIndex=in.readUnsignedShort();
        superIndex=in.readUnsignedShort();

        try
        {
        int interfaceCount=in.readUnsignedShort();
        interfaceIndexes=new int[interfaceCount];
        for(int i=0;i<interfaceIndexes.length;i++)
         interfaceIndexes[i]=in.readUnsignedShort();
        }
        catch(Exception exc)
        {
        }

        // Failures here are printed and swallowed, leaving thisClass or superClass null.
        try
        {
         thisClass=((jClass)constants[thisIndex]).getClassName(constants);
         superClass =((jClass)constants[superIndex]).getClassName(constants);
        }
        catch(Exception exc)
        {
         exc.printStackTrace();
         System.out.println("This: "+thisIndex+" Super "+superIndex+" r len "+constants.length);
        }

        interfaces=new String[interfaceIndexes.length];

        for(int i=0;i<interfaceIndexes.length;i++)
         {
             try
             {
                 // Class entries are resolved through their UTF-8 name and plain UTF-8 entries are
                 // used directly; any other entry leaves the slot null.
                 Object entry=constants[interfaceIndexes[i]];
                 if(entry instanceof jClass)
                 interfaces[i]=((jClass)entry).getClassName(constants);

                 if(entry instanceof jUTF_8)
                 interfaces[i]=((jUTF_8)entry).value;

             }
             catch(Exception exc)
             {
                 // On the first failure, this slot and all later interface names stay null.
                 break;
             }
         }
    }

    public void dump(PrintStream out)
    {
        out.println("Class "+thisClass);
        out.println("   Child of  "+superClass);
        out.println("   Implements:");
        for(int i=0;i<interfaces.length;i++)
         out.println("       "+interfaces[i]);
    }

}
