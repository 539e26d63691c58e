package Sight.util.Libraries;

import static org.junit.Assert.*;

import Sight.tools.xCreator.Options;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManagerTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aMissingLibFolderListsNoJars()
    {
        // A folder that does not exist gives an empty list, not null or an exception.
        assertEquals("", Manager.listJars(new File(tmp.getRoot(), "lib").getAbsolutePath()));
    }

    @Test
    public void aDirectLibraryIsCopiedWhole() throws Exception
    {
        File weka = new File(tmp.newFolder("w"), "weka.jar");
        FileOutputStream o = new FileOutputStream(weka);
        // 5000 bytes, so the length checked below shows the whole file was copied.
        o.write(new byte[5000]);
        o.close();
        String workFolder = Options.defaultWorkFolder;
        // Install copies into the work folder, pointed here at the temporary folder and restored
        // afterwards.
        Options.defaultWorkFolder = tmp.getRoot().getAbsolutePath();
        try {
            assertEquals(5000, new File(Manager.Install(weka.getAbsolutePath(), "weka.jar")).length());
        } finally {
            Options.defaultWorkFolder = workFolder;
        }
    }
}
