/*
 * Base type for constant pool entries, plus the reader that builds the whole pool. getClassData
 * reads the entry count, then for each slot reads a one-byte tag, creates the matching subclass
 * and lets its load consume that entry's bytes and record the tag in subType.
 */
package Sight.util.classes;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class jConstant
{

    public int subType=-1;

    public int getType()
    {
        return subType;
    }

    public abstract void  load(DataInputStream in,byte subtype)throws IOException;


    public static jConstant[] getClassData(DataInputStream in)throws IOException
    {
        // The count is one more than the number of entries, so slot 0 stays null and the loop
        // starts at 1; a count of 0 or 1 yields no filled slots.
        int count=in.readUnsignedShort();
        jConstant[] constants=new jConstant[count];
        int subType=-1;
        int lastType=-1;
        for(int i=1;i<constants.length;i++)
          {
            lastType=subType;
            subType=in.readUnsignedByte();
            jConstant next=null;
            switch (subType)
            {
                case 1:
                    next=new jUTF_8();
                    break;

                case 7:
                    next=new jClass();
                    break;

                case 8:
                    next=new jString();
                    break;

                case 3:
                case 4:
                    next=new jNumeric();
                    break;

                case 9:
                case 10:
                case 11:
                    next=new jThingRef();
                    break;

                case 12:
                    next=new jNameAndType();
                    break;

                case 5:
                case 6:
                    next=new jLongNumeric();
                    break;

                case 15:
                    next=new jMethodHandle();
                    break;

                case 16:
                case 19:
                case 20:
                    next=new jU2(){};
                    break;

                case 17:
                case 18:
                    next=new jThingRef();
                    break;

                default:
                    // An unrecognised tag stops parsing at once and returns the array as filled so
                    // far, with later slots null.
                    return constants;
            }
            next.load(in,(byte)subType);
            constants[i]=next;
            // long and double constants occupy two pool entries
            if(subType==5 || subType==6)
             i++;
          }

        return constants;
    }

}
