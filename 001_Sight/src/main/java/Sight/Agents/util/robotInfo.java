package Sight.Agents.util;

import java.io.Serializable;

/**
 * These are the general parameters that will possible be applied uniformly to the entire system.
 */

public class robotInfo implements Serializable {

    /**
     * Validate() rejects a value below 2 in any waiting time and a ch_expiration below 1.
     */
    public boolean	ch_use = true;					//	Control whether the cache is to be consulted at all
    public long	ch_expiration = Long.MAX_VALUE;      // Control the cache entry limit

    public String XSL = "";

    public long cn_maxConnectionLength = Long.MAX_VALUE;
    //
    //	Waiting times (in minutes) between connection attempts
    //
    public int[] waitingTimesSeries = new int[]{2, 3, 5, 5, 8, 12};


    //	DataStory-related

    public boolean	ds_file = true;			// On/off file usage
    public String ds_file_name = "";

    public boolean	ds_URL = false;				//	On/off URL usage
    public String ds_URL_prefix = "http://";
    public String ds_URL_suffix = "";

    //	Connection-setting
    public boolean cn_skip_DTD = true;			//	Control whether DTD is not processed at all

    public String htmlPrefix = "";
    public String htmlPostFix = "";


    /**
     * Returns null when every setting passes, otherwise a message for the first failing check.
     * Waiting times are checked in order, and the message gives the index of the first one below
     * 2.
     */
    public String validate() {
        for (int i = 0; i < waitingTimesSeries.length; i++)
            if (waitingTimesSeries[i] < 2)
                return "Waiting time for the attempt " + i + " is below limit of 2 minutes: " + waitingTimesSeries[i];
        if (ch_expiration < 1)
            return "Cache expiration time must be at least one day";

        return null;
    }
    /**
     * Throws the message from validate() as a plain Exception and returns normally when it is
     * null.
     */
    public void Validate() throws Exception {
        String m = validate();
        if (m != null)
            throw new Exception(m);
    }

}
