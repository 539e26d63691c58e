package Sight.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * keeping track of sleeping threads for forced interrupts.
 */
public class Sleeper {
    
    /**
     * Ordered by thread name, so threads sharing a name count as one entry, and contains and
     * remove match any thread with that name.
     */
    static Collection sleeping= Collections.synchronizedCollection(new TreeSet(new Comparator(){
        /**
         * compares by name.
         */
        public int compare(Object o1, Object o2){
            Thread t1= (Thread)o1;
            Thread t2= (Thread)o2;
            return t1.getName().compareTo(t2.getName());
        }
    }));

    public static void Sleep(long d) throws InterruptedException {
        Thread t= Thread.currentThread();
        try {
            // Registered before sleeping so interrupt() can find the thread; the finally block
            // removes it however the sleep ends.
            sleeping.add(t);
            Thread.sleep(d);
            sleeping.remove(t);
        } finally{
            sleeping.remove(t);
        }
    }
    
    /**
     * forces the sleep of this thread to terminate. Clears the
     * thread from history.
     */
    public static void interrupt(Thread t){
            // Only threads currently inside Sleep are interrupted.
            if(sleeping.contains(t)){
                t.interrupt();
                sleeping.remove(t);
            }
    }
    
    /**
     * Standard debug trace.
     */
    public static void trace(){
        try{
            throw new Exception("SLEEPING");
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
