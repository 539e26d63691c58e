package Sight.util.Caching;

import static org.junit.Assert.*;

import Sight.util.Options;

import java.io.File;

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
            new File(tmp.getRoot(), "broken.index").createNewFile();
            assertNull(Cache.getCache("broken").get("k"));
            Cache.getCache("broken").put("k", "v");
            Cache.Caches.clear();
            assertEquals("v", Cache.getCache("broken").get("k"));
        } finally {
            Options.setCacheFolder(folder);
            Cache.Caches.clear();
        }
    }
}
