package Sight.util.loaders;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class jarLoaderTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a zip in memory with one entry. The nested case zips this result again as
     * lib/inner.jar.
     */
    static byte[] zip(String entry, byte[] content) throws Exception
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(b);
        z.putNextEntry(new ZipEntry(entry));
        z.write(content);
        z.close();
        return b.toByteArray();
    }

    File write(String name, byte[] content) throws Exception
    {
        File f = tmp.newFile(name);
        OutputStream o = new FileOutputStream(f);
        o.write(content);
        o.close();
        return f;
    }

    /**
     * Counts this process's open descriptors that resolve into the temporary folder. This relies
     * on Linux /proc/self/fd; where that folder is absent, listFiles gives null and the count
     * stays 0.
     */
    int openFilesInFolder() throws Exception
    {
        int n = 0;
        String folder = tmp.getRoot().getCanonicalPath();
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; fds != null && i < fds.length; i++)
            if (fds[i].getCanonicalPath().startsWith(folder)) n++;
        return n;
    }

    /** Class lookups, found or not, in a plain and in a nested jar leave no file open. */
    @Test
    public void lookupsCloseTheirJars() throws Exception
    {
        byte[] cls = {1, 2, 3};
        String plain = write("plain.jar", zip("a/B.class", cls)).getAbsolutePath();
        String outer = write("outer.jar", zip("lib/inner.jar", zip("a/B.class", cls))).getAbsolutePath();
        jarLoader l = new jarLoader(plain);
        for (int i = 0; i < 10; i++)
        {
            // The class name a.B is looked up as the entry a/B.class.
            assertArrayEquals(cls, l.loadClassData(plain, "a.B"));
            assertArrayEquals(cls, l.loadClassData(outer, "inner.jar", "a.B"));
            // A missing class, or a missing inner jar, must throw ClassNotFoundException and still
            // close every jar it opened.
            try { l.loadClassData(plain, "a.C"); fail(); } catch (ClassNotFoundException e) {}
            try { l.loadClassData(outer, "inner.jar", "a.C"); fail(); } catch (ClassNotFoundException e) {}
            try { l.loadClassData(outer, "other.jar", "a.B"); fail(); } catch (ClassNotFoundException e) {}
        }
        // This runs before the rule deletes the folder, so any jar left open by the lookups above
        // is still counted here.
        assertEquals(0, openFilesInFolder());
    }

    @Test
    public void resourceUrlNamesTheJarByItsAbsolutePath() throws Exception
    {
        File jar = write("r.jar", zip("a/r.txt", new byte[] {'x'}));
        URL u = new jarLoader(jar.getAbsolutePath()).getResource("a/r.txt");
        // getJarFileURL gives the file: URL of the jar itself. Turned back into a File, it must
        // equal the path that was written.
        assertEquals(jar, new File(((JarURLConnection) u.openConnection()).getJarFileURL().toURI()));
    }
}
