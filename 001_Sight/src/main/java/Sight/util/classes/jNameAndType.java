/*
 * Pool entry holding two unsigned 16-bit indexes, a name and a descriptor, read in that order.
 */
package Sight.util.classes;

import java.io.DataInputStream;
import java.io.IOException;

public class jNameAndType extends jConstant
{

    public int name_index;
    public int descriptor_index;

    public void load(DataInputStream in,byte subtype)throws IOException
    {
        subType=subtype;
        name_index=in.readUnsignedShort();
        descriptor_index=in.readUnsignedShort();
    }
}
