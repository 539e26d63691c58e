package Sight.util.Caching;

import Sight.io.Output;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Class signatures computed from the class name and its
 * non-static, non-transient fields.<br>
 * <br>
 * <b>WARNING: signatures are not guaranteed to be unique.</b>
 *
 * @see	java.io.Serializable
 */
public class Signature
	{
	   static String vChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Returns a signature for Class <code>cl</code>, taken from the
	 * first eight bytes of a SHA digest over the class name and the
	 * sorted types and names of its non-static, non-transient fields.<p>
	 *
	 * Throws an Error if the signature cannot be computed.<br/><br/>
	 *
	 * @param   cl - Class to compute signature for
	 * @return  long - signature value for the specified Class
	 */
	public static long compute(Class cl)
		{
		try {
			// Sorting gives the fields a fixed order before hashing, since getDeclaredFields
			// returns them in no particular order.
			Field[] fields = cl.getDeclaredFields();
			ByteArrayOutputStream	bout = new ByteArrayOutputStream();
			DataOutputStream		dout = new DataOutputStream(bout);
			dout.writeUTF(cl.getName());
			Arrays.sort(fields, new comparator());
			for (int i = 0; i < fields.length;  i++)
				{
				int		modifiers = fields[i].getModifiers();

				if (Modifier.isTransient(modifiers)  || Modifier.isStatic(modifiers))
					{
					continue;
					}

				dout.writeUTF(fields[i].getType().getName());
				dout.writeUTF(fields[i].getName());
				}

			dout.flush();

				MessageDigest	md = MessageDigest.getInstance("SHA");
				byte[]			hashBytes = md.digest(bout.toByteArray());
				long			hash = 0;

				// The first eight digest bytes are taken with byte 0 lowest. Bytes 01 02 … 08 give
				// 0x0807060504030201.
				for (int i = Math.min(hashBytes.length, 8) - 1;  i >= 0;  i--)
					hash = (hash << 8) | (hashBytes[i] & 0xFF);

				return hash;
			} catch (Exception exc)
				{
				throw new Error("Unable to compute signature for " + cl.getName(), exc);
				}
		}
	public static String digestString ( CharSequence cx )
		{

		try	{
			MessageDigest	md = MessageDigest.getInstance("SHA");
			for (int i=0; i<cx.length();i++)
				{
				char c = cx.charAt(i) ;
				// Only the low 8 bits of each char are hashed.
				md.update ( (byte) c);
				}

			byte d[] = md.digest ();

			int base = vChars.length();

			// The digest is consumed in groups of three bytes. Bytes past the last full group are
			// not used.
			int dlength = 3*(d.length / 3);
			StringBuffer b = new StringBuffer ( 2*dlength );
			int i=0;
			while ( i<dlength)
				{
				int x;

				for(x = 128+d[i++] + ((128+d[i++])<<8) + ((128+d[i++])<<16);x>0; x /=base)
					{
					// Digits are appended least significant first.
					int g = x % base;
					b.append ( vChars.charAt (g) );
					}
				}
			return b.toString();
			} catch (Exception exc)
				{
				Output.e ( exc );
				// Returns the text itself, or its first 40 characters, when hashing fails.
				if ( cx.length() < 50 )
					return cx.toString();
				return cx.subSequence( 0, 40).toString();
				}
			}
		public static void main ( String args[] )
			{
			long x = compute(testObjectClass== null ? (testObjectClass = classForName("Sight.util.Caching.testObject")): testObjectClass );
			System.out.println ("Signature: " + x);
			// Expected value for testObject's current fields. Adding, renaming or retyping a field
			// changes it.
			if (x == -8101747335408055051L)
				System.out.println ("Signature same");
				else
				System.out.println ("Signature CHANGED");
			}
		static Class testObjectClass;
		static Class classForName (String className)
			{
			try
				{
				return Class.forName(className);
				} catch (ClassNotFoundException e)
					{
					throw new NoClassDefFoundError(e.getMessage());
					}
		}

}
