package Sight.Agents.Statistics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Number of calls and total time of every agent in this session.
 */
public class Sessions {

    private static Map calls = new TreeMap(), millis = new TreeMap();

    public static synchronized void update(String agentName, long ms) {
        // Synchronized because TreeMap is not thread safe. Both maps are updated together for each
        // agent name.
        Long n = (Long) calls.get(agentName), t = (Long) millis.get(agentName);
        calls.put(agentName, Long.valueOf(n == null ? 1 : n.longValue() + 1));
        millis.put(agentName, Long.valueOf(t == null ? ms : t.longValue() + ms));
    }
}
