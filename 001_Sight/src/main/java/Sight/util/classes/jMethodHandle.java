package Sight.util.classes;

import java.io.DataInputStream;
import java.io.IOException;

public class jMethodHandle extends jConstant
{
    public int reference_kind;
    public int reference_index;

    /**
     * A method handle, tag 15: the kind of reference and the pool index of that reference.
     */
    public void load(DataInputStream in,byte subtype)throws IOException
    {
        subType=subtype;
        // In the class file format reference_kind is one byte from 1 to 9, and reference_index is
        // two bytes.
        reference_kind=in.readUnsignedByte();
        reference_index=in.readUnsignedShort();
    }
}
