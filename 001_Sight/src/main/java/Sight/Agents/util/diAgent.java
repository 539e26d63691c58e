package Sight.Agents.util;

import Sight.Agents.Agent;
import Sight.Agents.Request;

public class diAgent extends Agent {

    Agent[] agents = new Agent[2];
    int first = ((Math.random() > 0.5)) ? 1 : 0;

    public diAgent(Agent _a, Agent _b) {
        agents[0] = _a;
        agents[1] = _b;
    }
    /**
     * Each call flips first, so successive calls alternate which agent is asked first. Both caches are
     * checked before either agent is asked, and the other agent is tried only when the first
     * returns null.
     */
    public Object go(Object r, String key) {
        first = 1 - first;
        Object o;
        if ((o = agents[0].get_cache(key)) != null)
            return o;
        if ((o = agents[1].get_cache(key)) != null)
            return o;
        o = Request.submit(agents[first], r, key).getResult(720000L);
        if (o != null)
            return o;
        o = Request.submit(agents[1-first], r, key).getResult(720000L);
        if (o != null)
            return o;
        return null;
    }
}
