package Sight.core;

import static org.junit.Assert.*;

import Sight.Agents.Agent;
import Sight.Agents.Clones.Clone;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class loadTest
{
    @BeforeClass
    public static void standIn() throws Exception
    {
        // Paired with direct() in the AfterClass method.
        impl.WebAgentsTest.standIn();
    }

    @AfterClass
    public static void direct()
    {
        impl.WebAgentsTest.direct();
    }

    /** load.main reads four clones at once; the pass lets fastaReaderNCBI through one thread at a time. */
    @Test
    public void clonesReadInParallel() throws Exception
    {
        load.main(new String[0]);
        String[] id = {"AC018608", "AC018607", "AC018609", "AC080009"};
        // Expected sequence lengths, in the same order as the ids.
        int[] length = {900, 700, 650, 600};
        for (int i = 0; i < id.length; i++)
            assertEquals(id[i], length[i], new Clone(id[i]).getSequence().length());
    }

    /**
     * history that loses the Agent entry (its holder releases) right after the second look at it;
     * other agents' entries stay in the real history
     */
    static class Releasing extends TreeMap
    {
        /**
         * Entries for every other key go straight to the real history.
         */
        Map others;
        int looks;
        Releasing(Map others) { this.others = others; }
        boolean ours(Object key) { return key.equals(Agent.class.getName()); }
        /**
         * get and containsKey share one count. The second look removes the entry but still returns
         * what it saw before the removal.
         */
        Object look(Object key, Object seen) { if (looks++ == 1) super.remove(key); return seen; }
        public Object get(Object key) { return ours(key) ? look(key, super.get(key)) : others.get(key); }
        public boolean containsKey(Object key) { return ours(key) ? (Boolean) look(key, super.containsKey(key)) : others.containsKey(key); }
        public Object put(Object key, Object value) { return ours(key) ? super.put(key, value) : others.put(key, value); }
        public Object remove(Object key) { return ours(key) ? super.remove(key) : others.remove(key); }
    }

    /** A pass waiting for another thread's entry goes on when that entry is released. */
    @Test
    public void passGoesOnWhenTheHolderReleases() throws Exception
    {
        final String aid = Agent.class.getName();
        Field f = load.class.getDeclaredField("history");
        f.setAccessible(true);
        Map old = (Map) f.get(null);
        final Releasing history = new Releasing(old);
        // The entry is put from another thread, which has ended before pass runs.
        Thread holder = new Thread() { public void run() { history.put(aid, new hc_entry()); } };
        holder.start();
        holder.join();
        // The wrapper is in place only around pass; finally restores the real history even if pass
        // throws.
        f.set(null, history);
        try {
            load.pass(new Agent());
        } finally {
            f.set(null, old);
        }
        // After the release, pass took the entry for the current thread.
        assertEquals(Thread.currentThread().getName(), ((hc_entry) history.get(aid)).thread);
    }
}
