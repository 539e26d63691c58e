package Sight.tools.xCreator.tEngine;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class EngineTest
{
    @Test
    public void mergesPutValuesIntoTheTemplate()
    {
        Engine e = new Engine();
        e.put("name", "Robot");
        e.put("single", Boolean.TRUE);
        e.put("list", Arrays.asList("x", "y"));
        // A caller's Version does not reach the output: the expected text still shows 2.1.0, not
        // "caller".
        e.put("Version", "caller");
        assertEquals("class Robot single: x;y; 2.1.0 jt/wm/test_merge.jt\n", e.getGeneratedCode("test_merge.jt"));
    }

    @Test
    public void brokenTemplateGivesTheStackTrace()
    {
        // A template that cannot be parsed does not throw; the stack trace comes back as the
        // generated text.
        String s = new Engine().getGeneratedCode("test_broken.jt");
        assertTrue(s, s.startsWith("org.apache.velocity.exception.ParseErrorException"));
        assertTrue(s, s.contains("at Sight.tools.xCreator.tEngine.enWebMacro.getGeneratedCode"));
    }
}
