package Sight.util.classes;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.function.Supplier;

import org.junit.Test;

public class jClassHeaderTest
{
    /** Compiled by the current javac: string concatenation and a lambda put tags 15, 16 and 18 in its pool. */
    static class Modern extends Thread implements Runnable
    {
        String name = "x";
        String greet(int n) { return "hello " + name + n; }
        Supplier<String> later() { return () -> name; }
    }

    @Test
    public void readsThisAndSuperOfAModernClass() throws Exception
    {
        // The nested class is read from its own .class resource, named with '$', next to this
        // test's class.
        InputStream in = jClassHeaderTest.class.getResourceAsStream("jClassHeaderTest$Modern.class");
        jClassHeader h = new jClassHeader(in);
        // Class names come back in internal form, with slashes rather than dots.
        assertEquals("Sight/util/classes/jClassHeaderTest$Modern", h.thisClass);
        assertEquals("java/lang/Thread", h.superClass);
        assertEquals("java/lang/Runnable", h.interfaces[0]);
    }
}
