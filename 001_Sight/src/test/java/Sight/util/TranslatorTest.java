package Sight.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class TranslatorTest
{
    @Test
    public void translatesCodonsAndDropsTheTail()
    {
        // ATG AAA TGG TAA give MKWx, the stop codon read as x; the trailing GC makes no full codon
        // and is dropped.
        assertEquals("MKWx", new Translator().translate("ATGAAATGGTAAGC"));
    }

    @Test
    public void reverseComplementMarksUnknownBases()
    {
        assertEquals("ncgt", na.reverse_complement("AcGX"));
    }
}
