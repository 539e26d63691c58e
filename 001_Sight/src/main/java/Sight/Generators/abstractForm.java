/*
 * Holds the generation settings shared by form implementations: agent name, output folder,
 * package, description, cache expiration and waiting times kept as text, a generalize flag and an
 * optional preScan. It also declares control lookup by name, the argument map and field
 * definitions.
 */
package Sight.Generators;

import Sight.Agents.Redirectors.preScan;
import Sight.Structures.AMap;
import Sight.dds.dField;
import Sight.tools.xForm.fControls.Control;

/**
 * Abstract settings for form processing
 */
public abstract class abstractForm {

    public boolean directReading = false;
    public String agentName = "nameless";
    public String outputFolder = "";
    public String Package = "pkg";
    public String Description = "";
    public String CacheExpirationTime = null;
    public String WaitingTimeSeries = null;
    public Boolean Generalize = Boolean.valueOf(false);
    public preScan preScan = null;
    public String extraInsertion = null;

    public abstract String get(String name);

    public abstract Control getControl(String name);

    public abstract AMap getArgs();

    public abstract dField[] getFieldDefinitions();
}
