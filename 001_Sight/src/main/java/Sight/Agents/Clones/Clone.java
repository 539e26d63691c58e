package Sight.Agents.Clones;

import Sight.io.Output;
import impl.sequence_readers.fastaReaderNCBI;

import java.io.Serializable;

/**
 * A GenBank/RefSeq clone; its sequence is read from NCBI on first use.
 */
public class Clone implements Serializable {

    private String accession, sequence;

    public Clone(String accession) {
        this.accession = accession;
    }

    /**
     * Synchronized so concurrent first calls fetch once. On failure the error is only reported,
     * null is returned, and the next call tries again.
     */
    public synchronized String getSequence() {
        if (sequence == null) try {
            fastaReaderNCBI.Request r = fastaReaderNCBI.getDefaultRequest();
            r.Id = accession;
            fastaReaderNCBI.Result result = (fastaReaderNCBI.Result) fastaReaderNCBI.Public.go(r, r.getKey());
            // Only the first record of the result is used.
            sequence = result.a[0].Sequence.toString();
        } catch (Exception exc) {
            Output.e(exc);
        }
        return sequence;
    }
}
