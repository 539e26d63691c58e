/*
 * Pool entry with two unsigned 16-bit indexes, a class and a name-and-type, read in that order.
 */
package Sight.util.classes;

import java.io.DataInputStream;
import java.io.IOException;

public class jThingRef extends jConstant
{
    public static byte Field=9;
    public static byte Method=10;
    public static byte InterfaceMethod=11;

    /**
     * This byte field hides the inherited subType, so load and getType use this one.
     */
    public byte subType;
    public   int      class_index;
    public   int      name_and_type_ref;

    public int getType()
    {
        return subType;
    }

    public void load(DataInputStream in,byte subtype)throws IOException
    {
        subType=subtype;
        class_index=in.readUnsignedShort();
        name_and_type_ref=in.readUnsignedShort();
    }

}
