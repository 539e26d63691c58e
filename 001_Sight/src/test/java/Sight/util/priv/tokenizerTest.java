package Sight.util.priv;

import static org.junit.Assert.*;

import org.junit.Test;

public class tokenizerTest
{
    /** cloneGetter prefixes the result with the sts directory. */
    @Test
    public void returnsTheLinkRelativeToItsDirectory()
    {
        assertEquals("sts.cgi?uid=D4Z4",
            tokenizer.getURL("<td><a href=\"http://www.ncbi.nlm.nih.gov/genome/sts/sts.cgi?uid=D4Z4\">"));
        // Single quotes, an uppercase HREF and a site-relative path all work, and a slash inside
        // the query is kept.
        assertEquals("sts.cgi?uid=a/b", tokenizer.getURL("<A HREF='/genome/sts/sts.cgi?uid=a/b'>"));
        // An unquoted href that is already relative comes back unchanged.
        assertEquals("sts.cgi?uid=7", tokenizer.getURL("<a href=sts.cgi?uid=7>x</a>"));
    }

    @Test
    public void noHrefGivesNull()
    {
        assertNull(tokenizer.getURL("<td>D4Z4</td>"));
    }
}
