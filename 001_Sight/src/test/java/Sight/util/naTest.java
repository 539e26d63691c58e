package Sight.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class naTest
{
    @Test
    public void longestOverlapKeepsEveryMatchAndTheAllowedMismatches()
    {
        assertEquals("a", na.getLongestOverlap("xa", "ya", 0));
        assertEquals("abc", na.getLongestOverlap("abxabc", "abc", 0));
        // With one mismatch allowed, the c/x difference stays inside the overlap. With none, the
        // overlap stops before it, as the next line shows.
        assertEquals("abcd", na.getLongestOverlap("abcd", "abxd", 1));
        assertEquals("ab", na.getLongestOverlap("abcd", "abxd", 0));
    }
}
