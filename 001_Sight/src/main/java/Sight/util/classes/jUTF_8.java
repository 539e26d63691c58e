/*
 * Pool entry whose payload is read with readUTF, a length-prefixed modified UTF-8 string.
 */
package Sight.util.classes;

import java.io.DataInputStream;
import java.io.IOException;

public class jUTF_8 extends jConstant
{
     public String value;


     public void load(DataInputStream in,byte subtype)throws IOException
     {
         subType=subtype;
         value=in.readUTF();
     }

}
