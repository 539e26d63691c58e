/*
 * Runs garbage collection on its own thread, reporting through Pind before each of the two
 * collection requests and then the free memory gained, in whole megabytes (bytes divided by
 * 1,000,000).
 */
package Sight.util;

import Sight.Agents.util.Pind;

class garbageCollector extends Thread
{
    public void run()
    {
        long free= Runtime.getRuntime().freeMemory();
        Pind.setAgent(null);
        
        Pind.Net("System ", Pind.TRASH, "Garbage collector");
        java.lang.System.gc();

        Pind.Net("Runtime ", Pind.TRASH, "Garbage collector");
        Runtime.getRuntime().gc();

        Pind.Net(Long.toString(
            (Runtime.getRuntime().freeMemory()-free)/1000000)+"Mb released.",
            Pind.TRASH_EMPTY, "Done");
    }
}
