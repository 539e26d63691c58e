/*
 * A class-reference constant pool entry whose stored index points at the UTF-8 entry holding the
 * class name; getClassName resolves that name against the parsed pool.
 */
package Sight.util.classes;

import java.io.IOException;

public class jClass extends jU2
{
    public String getClassName(jConstant[] constants) throws IOException
    {
         if(subType!=7)
          throw new IOException("Invalid class file, class (7) expected and "+subType+" found.");

          try
          {
            jUTF_8 utf=(jUTF_8)constants[value_index];
            return utf.value;
          }
          catch(Exception exc)
          {
            exc.printStackTrace();
            throw new IOException("Invalid class file");
          }
    }
}
