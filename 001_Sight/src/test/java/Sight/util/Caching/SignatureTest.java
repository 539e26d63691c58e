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
        out.writeUTF(Sample.class.getName());
        String[][] fields = {{"int", "alpha"}, {"long", "mid"}, {"java.lang.String", "zeta"}};
        for (int i = 0; i < fields.length; i++)
        {
            out.writeUTF(fields[i][0]);
            out.writeUTF(fields[i][1]);
        }
        byte[] d = MessageDigest.getInstance("SHA").digest(bout.toByteArray());
        long expected = 0;
        for (int i = 7; i >= 0; i--)
            expected = (expected << 8) | (d[i] & 0xFF);
        assertEquals(expected, Signature.compute(Sample.class));
    }
}
