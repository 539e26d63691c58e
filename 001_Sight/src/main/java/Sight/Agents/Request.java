package Sight.Agents;

/**
 * Handle of a request that runs in its own thread; getResult() waits for the result.
 */
public class Request implements Runnable {

    private static int N = 0;

    private Agent agent;
    private Object request, result;
    private String key;
    private Exception failure;
    private boolean done = false;

    private Request(Agent agent, Object request, String key) {
        this.agent = agent;
        this.request = request;
        this.key = key;
    }

    /** starts agent.go(request, key) in a new thread and returns at once; key null means no caching */
    public static Request submit(Agent agent, Object request, String key) {
        Request r = new Request(agent, request, key);
        int n;
        // The counter is shared by all threads, so it is increased under the class lock. It only
        // names threads.
        synchronized (Request.class) { n = N++; }
        new Thread(r, agent.getAgentName() + " request:" + n).start();
        return r;
    }

    public void run() {
        Object o = null;
        Exception e = null;
        try {
            o = agent.go(request, key);
        } catch (Exception exc) {
            e = exc;
        } catch (Throwable t) {
            // Errors are wrapped too, so getResult still returns after the agent thread dies.
            e = new Exception(t.toString(), t);
        }
        // The outcome is published under the lock that getResult waits on.
        synchronized (this) {
            result = o;
            failure = e;
            done = true;
            notifyAll();
        }
    }

    /** waits until the agent has finished; rethrows its exception */
    public synchronized Object getResult() throws Exception {
        while (!done) wait();
        if (failure != null) throw failure;
        return result;
    }

    /** waits at most timeoutMillis; null on timeout or failure */
    public synchronized Object getResult(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            // The loop absorbs spurious wakeups and recomputes the remaining wait each time.
            for (long w; !done && (w = end - System.currentTimeMillis()) > 0; ) wait(w);
        } catch (InterruptedException exc) {
            // An interrupt is read as a timeout, and the interrupt flag stays cleared.
            return null;
        }
        // A failure and a timeout both give null. Use getResult() to see the exception.
        return failure != null ? null : result;
    }
}
