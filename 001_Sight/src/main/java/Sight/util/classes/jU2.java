/*
 * Shared base for pool entries whose payload is one unsigned 16-bit index, kept in value_index.
 */
package Sight.util.classes;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class jU2 extends jConstant
{
     int value_index;



     public void load(DataInputStream in,byte subtype)throws IOException
     {
         subType=subtype;
         value_index=in.readUnsignedShort();
     }

}
