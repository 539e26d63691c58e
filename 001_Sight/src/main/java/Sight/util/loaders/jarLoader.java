/*
 * Class loader that finds class bytes inside a jar, or inside a jar stored as an entry of another
 * jar, by scanning zip entries in order. findClass picks the flat or nested lookup by whether
 * subJar is set, loadClassData finds the entry whose name ends with the class path, and
 * readContent copies that entry's bytes for defineClass. Resources are looked up in the outer
 * archive only, falling back to the parent loader.
 */
package Sight.util.loaders;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class jarLoader extends ClassLoader
{

    final String jar;
    final String subJar;

    public String getJar()
    {
        return jar;
    }

    public jarLoader(String _jar, String _subJar)
    {
        // With the system loader as parent, loadClass asks it first, so findClass runs only for
        // classes the parent cannot supply.
        super(getSystemClassLoader());
        jar = _jar;
        subJar = _subJar;
    }

    public jarLoader(String _jar)
    {
        super(getSystemClassLoader());
        jar = _jar;
        subJar = null;
    }

    public Class findClass(String name) throws ClassNotFoundException
    {
        try
        {
            byte[] b=null;

            if (subJar != null)
            {
                b = loadClassData(jar, subJar, name);
            }
            else
            {
                b = loadClassData(jar,name);
            }

            // Any failure, including a missing entry or a read error, becomes a
            // ClassNotFoundException that names only the class.
            return defineClass(name, b, 0, b.length);
        }
        catch (Exception e)
        {
            throw new ClassNotFoundException("Cannot load " + name);
        }
    }

    protected byte[] loadClassData(String jar, String name) throws IOException, ClassNotFoundException
    {
        ZipInputStream zw = null;
        // Dots become slashes, so a.b.C is sought as a/b/C.class; because matching uses endsWith,
        // x/a/b/C.class also matches and the first match in archive order wins.
        name = name.replace('.', '/')+".class";

        zw = new ZipInputStream(new BufferedInputStream(new FileInputStream(jar)));

        ZipEntry ze = zw.getNextEntry();

        while (ze != null && !ze.getName().endsWith(name))
        {
            ze = zw.getNextEntry();
        }

        if (ze == null)
        {
            zw.close();
            throw new ClassNotFoundException(name + " not found in " + jar);
        }

        // readContent stops at the end of the current entry, so only this class's bytes are
        // returned.
        byte[] b = readContent(zw);
        zw.close();
        return b;
    }

    protected byte[] loadClassData(String jar, String subJar, String name) throws Exception
    {
        if (subJar == null)
        {
            return loadClassData(jar, name);
        }

        // The leading slash makes the suffix start at a path separator: with subJar inner.jar the
        // suffix is /inner.jar, so lib/inner.jar matches but libinner.jar does not.
        if (!subJar.startsWith("/"))
        {
            subJar = "/" + subJar;
        }
        ZipInputStream zw = null;
        name = name.replace('.', '/')+".class";

        // When the outer path itself ends with the inner name, that file is opened directly as the
        // inner archive.
        if (jar.endsWith(subJar))
        zw=new ZipInputStream(new BufferedInputStream(new FileInputStream(jar)));
        else
        {
            ZipInputStream zi = new ZipInputStream(new BufferedInputStream(new FileInputStream(jar)));
            ZipEntry ze = zi.getNextEntry();

            while (ze != null && !ze.getName().endsWith(subJar))
            {
                ze = zi.getNextEntry();
            }

            if (ze == null)
            {
                zi.close();
                throw new ClassNotFoundException(subJar + " not found in " + jar);
            }

            // Wrapping the outer stream, now positioned at the inner jar's entry, reads that
            // entry's bytes as a zip of its own; closing zw later also closes the outer stream.
            zw = new ZipInputStream(zi);
        }

        System.out.println(subJar+ " found and opened.");
        ZipEntry ze=zw.getNextEntry();
        while (ze != null && !ze.getName().endsWith(name))
        {
            ze = zw.getNextEntry();
        }

        if (ze == null)
        {
            zw.close();
            throw new ClassNotFoundException(name + " not found in " + jar+"/"+subJar);
        }

        byte[] b = readContent(zw);
        zw.close();
        return b;
    }

    public ZipInputStream getJarInputStream() throws Exception
    {
        // Unlike loadClassData, subJar gets no leading slash here, so the suffix match uses the
        // name as given.
        if (subJar == null)
        {
            return new ZipInputStream(new BufferedInputStream(new FileInputStream(jar)));
        }

        ZipInputStream zw = null;

        if (jar.endsWith(subJar))
        zw=new ZipInputStream(new BufferedInputStream(new FileInputStream(jar)));
        else
        {
            ZipInputStream zi = new ZipInputStream(new BufferedInputStream(new FileInputStream(jar)));
            ZipEntry ze = zi.getNextEntry();

            while (ze != null && !ze.getName().endsWith(subJar))
            {
                ze = zi.getNextEntry();
            }

            if (ze == null)
            {
                zi.close();
                throw new ClassNotFoundException(subJar + " not found in " + jar);
            }

            zw = new ZipInputStream(zi);
        }

        return zw;
    }


    public byte[] readContent(InputStream stream) throws IOException
    {
        // Bytes are copied one read() at a time until -1, which a ZipInputStream returns at the
        // end of its current entry.
        ByteArrayOutputStream bu = new ByteArrayOutputStream(2000);
        int x = -1;

        while ((x = stream.read()) != -1)
        {
            bu.write(x);
        }

        return bu.toByteArray();
    }

    public static void main(String args[])
    {
        try
        {
            jarLoader w = new jarLoader("E:\\JBuilder\\Sight_200\\Run\\Log\\weka-3-2-3.jar",
                                        "weka.jar");
            System.out.println(w.findClass("weka.classifiers.IBk"));
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

    }

    public String toString()
    {
        return "jarLoader " + jar + " - " + subJar;
    }


    public InputStream getResourceAsStream(String name)
    {
        try
        {
            ZipInputStream zw = new ZipInputStream(new BufferedInputStream(new FileInputStream(jar)));

            ZipEntry ze = zw.getNextEntry();

            while (ze != null && !ze.getName().endsWith(name))
            {
                ze = zw.getNextEntry();
            }

            if (ze == null)
            {
                zw.close();
                return super.getResourceAsStream(name);
            }

            // The open stream is returned positioned at the matched entry, so reads yield only
            // that entry; the caller must close it to release the file.
            return zw;
        }
        catch (Exception x)
        {
            x.printStackTrace();
            x.printStackTrace();
            return super.getResourceAsStream(name);
        }
    }


    public URL getResource(String name)
    {
        try
        {
           // This opens and closes a stream just to test existence, and the built URL names the
           // outer jar even if the parent found the resource.
           InputStream in = getResourceAsStream(name);
           if(in!=null)
           {
           in.close();
           return new URL("jar:"+new File(jar).toURI()+"!/"+name);
           }
        }
        catch(Exception any)
        {
        }

        // Reached when no stream was found or building the URL failed, since exceptions above are
        // swallowed.
        return super.getResource(name);
    }

}
