package Sight.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class GeneralizerTest
{
    @Test
    public void summarisesTheWordsMostDefinitionsShare()
    {
        Generalizer g = new Generalizer();
        g.add("Monocarboxylate transporter 3 chicken", 1e-10);
        g.add("Monocarboxylate transporter 1 (mct 1)", 1e-10);
        g.add("Solute carrier, monocarboxylate transporter", 1e-10);
        // The third definition has the word in lower case and is still counted. The trailing space
        // is part of the expected text.
        assertEquals("Monocarboxylate transporter ", g.toString());
    }

    @Test
    public void highWordsAreKeptInBold()
    {
        Generalizer g = new Generalizer();
        // A high word is kept, in bold, though only one of the three definitions has it.
        g.setHigh("kinase");
        g.add("protein kinase C", 1e-10);
        g.add("protein phosphatase", 1e-10);
        g.add("protein ligase", 1e-10);
        assertTrue(g.toString().contains("<b>kinase</b>"));
    }

    /** Words counted alike order by average position both ways round. */
    @Test
    public void wordsCountedAlikeCompareBothWaysAlike()
    {
        word early = new word("alpha", 1), late = new word("beta", 5);
        // The counts are alike, so only position decides: alpha at 1 compares above beta at 5, and
        // the reverse gives -1.
        assertEquals(1, early.compareTo(late));
        assertEquals(-1, late.compareTo(early));
    }
}
