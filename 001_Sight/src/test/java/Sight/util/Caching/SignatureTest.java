package Sight.util.Caching;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.MessageDigest;

import org.junit.Test;

public class SignatureTest
{
    static class Sample
    {
        String zeta;
        int alpha;
        transient String skipped;
        static int shared;
        long mid;
    }

    @Test
    public void hashesNameAndInstanceFieldsInNameOrder() throws Exception
    {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        // Hashed: the class name, then the type and name of each instance field in name order
        // (alpha, mid, zeta). The transient and static fields are left out.
        out.writeUTF(Sample.class.getName());
        String[][] fields = {{"int", "alpha"}, {"long", "mid"}, {"java.lang.String", "zeta"}};
        for (int i = 0; i < fields.length; i++)
        {
            out.writeUTF(fields[i][0]);
            out.writeUTF(fields[i][1]);
        }
        byte[] d = MessageDigest.getInstance("SHA").digest(bout.toByteArray());
        long expected = 0;
        // The first eight digest bytes form the long, with d[0] as the lowest byte.
        for (int i = 7; i >= 0; i--)
            expected = (expected << 8) | (d[i] & 0xFF);
        assertEquals(expected, Signature.compute(Sample.class));
    }

    /** Each three digest bytes, each raised by 128 and the first lowest, give base-36 digits, least significant first. */
    @Test
    public void digestStringUsesEveryByteOfEachGroup() throws Exception
    {
        byte[] d = MessageDigest.getInstance("SHA").digest("GATTACA".getBytes("ISO-8859-1"));
        StringBuffer expected = new StringBuffer();
        // SHA gives 20 bytes, so six groups of three are used (i = 0 to 15) and bytes 18 and 19
        // are not.
        for (int i = 0; i + 2 < d.length; i += 3)
            expected.append(new StringBuffer(Integer.toString((128 + d[i]) + ((128 + d[i + 1]) << 8) + ((128 + d[i + 2]) << 16), 36)).reverse());
        assertEquals(expected.toString().toUpperCase(), Signature.digestString("GATTACA"));
    }
}
