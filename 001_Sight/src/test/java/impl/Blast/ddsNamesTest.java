package impl.Blast;

import Sight.dds.Records;
import Sight.dds.dField;

import org.junit.Test;

/** The team generator writes each dds name as a field of the Record or Request class (dConnection). */
public class ddsNamesTest
{
    static void named(Records dds, Class c) throws Exception
    {
        dField[] f = dds.getFields();
        // getField finds only public fields. It throws NoSuchFieldException for a name with no
        // field, which fails the test.
        for (int i = 0; i < f.length; i++) c.getField(f[i].name);
    }

    @Test
    public void blastDdsNamesAreFields() throws Exception
    {
        named((Records) blastN_ncbi.Public.getResultDds(), blastN_ncbi.Record.class);
        named((Records) blastN_ncbi.Public.getRequestDds(), blastN_ncbi.Request.class);
        named((Records) blast_human_ensembl.Public.getResultDds(), blast_human_ensembl.Record.class);
        named((Records) blast_human_ensembl.Public.getRequestDds(), blast_human_ensembl.Request.class);
    }
}
