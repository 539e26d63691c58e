package Sight.util.Caching;

import static org.junit.Assert.*;

import Sight.util.Options;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** An index left empty by a crash is replaced by a new one. */
    @Test
    public void recoversFromAnEmptyIndex() throws Exception
    {
        String folder = Options.getCacheFolder();
        Options.setCacheFolder(tmp.getRoot().getAbsolutePath());
        try {
            // A zero-length index, as a crash can leave it, must not stop the cache from opening.
            new File(tmp.getRoot(), "broken.index").createNewFile();
            assertNull(Cache.getCache("broken").get("k"));
            Cache.getCache("broken").put("k", "v");
            // Forgetting the open caches makes the next get read the files, so this checks what
            // was written.
            Cache.Caches.clear();
            assertEquals("v", Cache.getCache("broken").get("k"));
        } finally {
            Options.setCacheFolder(folder);
            Cache.Caches.clear();
        }
    }

    String folder;

    @Before
    public void useTemporaryFolder()
    {
        folder = Options.getCacheFolder();
        Options.setCacheFolder(tmp.getRoot().getAbsolutePath());
    }

    @After
    public void restoreFolder() throws Exception
    {
        readEnabled(true);
        Options.setCacheFolder(folder);
        Cache.Caches.clear();
    }

    static void readEnabled(boolean on) throws Exception
    {
        // c_readEnabled is private and static, so it is set by reflection. The @After sets it back
        // to true.
        Field read = Options.class.getDeclaredField("c_readEnabled");
        read.setAccessible(true);
        read.setBoolean(null, on);
    }

    /** A put after clear() is written to the new files. */
    @Test
    public void putAfterClearIsKept()
    {
        Cache c = Cache.getCache("cleared");
        c.put("a", "1");
        c.clear();
        c.put("b", "2");
        Cache.Caches.clear();
        // After clear() the old entry is gone, and the later put still reaches the files.
        assertNull(Cache.getCache("cleared").get("a"));
        assertEquals("2", Cache.getCache("cleared").get("b"));
    }

    @Test
    public void readingDisabledGivesNoValue() throws Exception
    {
        Cache.getCache("unread").put("k", "v");
        readEnabled(false);
        assertNull(Cache.getCache("unread").get("k"));
    }

    @Test
    public void aCacheThatCannotOpenGivesNoValue() throws Exception
    {
        // The parent of this folder is a plain file, so the cache cannot open. get then gives null
        // instead of throwing.
        Options.setCacheFolder(new File(tmp.newFile("plain"), "sub").getAbsolutePath());
        assertNull(Cache.getCache("unopenable").get("k"));
    }
}
