package Sight.Agents.Prototypes;

import Sight.tools.xPlain.multiSignatures;

/**
 * Reads a preformatted plain text table: Columns whitespace separated columns per line.
 */
public abstract class preformattedResponseAgent extends sightGeneratedAgent {

    public multiSignatures signatures;

    protected String[][] getRows(String html) throws Exception {
        // signatures must be set first. A null id array means an error page.
        return columnsToRows(signatures.getIds(html));
    }
}
