package Sight;

import java.io.Serializable;

/**
 * Request data of an agent; its public fields are the request parameters.
 */
public abstract class Request implements Serializable {

    /**
     * Deterministic cache key: the public instance fields sorted by name, as name=value&amp;...
     */
    public String getKey() {
        // Names are kept, so equal values in different fields give different keys, e.g. "a=1&b=2".
        return Record.fields(this, true, "&");
    }
}
