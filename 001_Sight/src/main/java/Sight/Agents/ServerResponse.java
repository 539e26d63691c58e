package Sight.Agents;

import Sight.Agents.util.xReader;

import java.io.Serializable;

/**
 * The whole text of a server response.
 */
public class ServerResponse implements Serializable {

    /** the response text, lines joined by '\n' */
    public String data;

    public ServerResponse(xReader reader, CharSequence data) {
        // reader is not kept. A null data stays null.
        this.data = data == null ? null : data.toString();
    }
}
