package Sight.Agents.util;

import Sight.Agents.Agent;
import Sight.Agents.Request;

public class diAgent extends Agent {

    Agent[] ap = new Agent[2];
    int N = ((Math.random() > 0.5)) ? 1 : 0;

    public diAgent(Agent _a, Agent _b) {
        ap[0] = _a;
        ap[1] = _b;
    }
    /**
     * Each call flips N, so successive calls alternate which agent is asked first. Both caches are
     * checked before either agent is asked, and the other agent is tried only when the first
     * returns null.
     */
    public Object go(Object r, String key) {
        N = 1 - N;
        Object o;
        if ((o = ap[0].get_cache(key)) != null)
            return o;
        if ((o = ap[1].get_cache(key)) != null)
            return o;
        o = Request.submit(ap[N], r, key).getResult(720000L);
        if (o != null)
            return o;
        o = Request.submit(ap[1-N], r, key).getResult(720000L);
        if (o != null)
            return o;
        return null;
    }
}
