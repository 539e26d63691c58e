package Sight.core;

import static org.junit.Assert.*;

import Sight.Agents.Clones.Clone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class loadTest
{
    @BeforeClass
    public static void standIn() throws Exception
    {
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
        int[] length = {900, 700, 650, 600};
        for (int i = 0; i < id.length; i++)
            assertEquals(id[i], length[i], new Clone(id[i]).getSequence().length());
    }
}
