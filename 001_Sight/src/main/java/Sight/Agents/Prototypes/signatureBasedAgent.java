package Sight.Agents.Prototypes;

import Sight.tools.xSignature.multiSignatures;

/**
 * Each record field is cut between its own left and right Signature.
 */
public abstract class signatureBasedAgent extends sightGeneratedAgent {

    public multiSignatures signatures;

    protected String[][] getRows(String html) throws Exception {
        // signatures must be set first. A null id array means an error page.
        return columnsToRows(signatures.getIds(html));
    }
}
