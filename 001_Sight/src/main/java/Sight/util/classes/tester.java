/*
 * Command-line check that opens a compiled class file at a fixed path, parses its header with
 * jClassHeader and prints the class, superclass and interfaces.
 */
package Sight.util.classes;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class tester
{
    public static void main(String a[])
    {
        try
        {
            InputStream    fi = new FileInputStream ("E:\\Exe\\stools\\Agents\\fastaReader.class");

            DataInputStream f = new DataInputStream (fi);

            jClassHeader h=new jClassHeader(f);

            h.dump(System.out);
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }
    }
}
