/*
 * Reads a four-byte pool value and discards it, keeping only the tag.
 */
package Sight.util.classes;

import java.io.DataInputStream;
import java.io.IOException;

public class jNumeric extends jConstant
{
     public void load(DataInputStream in,byte subtype)throws IOException
     {
        subType=subtype;
        in.readInt();

     }
}
