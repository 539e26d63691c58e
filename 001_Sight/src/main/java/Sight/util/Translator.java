package Sight.util;

import java.util.StringTokenizer;

/** 
 * A Genetic Code Translator. Format: the Genetic Code (Dna codon, 1 Letter
 * code) must be given as a single String, suitable to initialise a
 * StringTokenizer. <br> Example:<br> <code>new
 * Translator("AAA K AAG K AAT N AAC N AAY N AAR K "+ "ACA T ACC T ...")</code>
 */
public class Translator {
    
    String code= null;
    
    /**
     * Indexed by the Nucleotide.agtc codes of a codon's three bases; a zero char means the codon
     * has no entry.
     */
    char Tab[][][] = null;
    
    /**
     * A very simple genetic code.
     */
    public Translator()
    {
        // Stop codons TAA, TAG and TGA translate to 'x', which translate() keeps in its output.
        this("TTT F TTC F TTA L TTG L " + "CTT L CTC L CTA L CTG L "
            + "ATT I ATC I ATA I ATG M " + "GTT V GTC V GTA V GTG V "
            + "TCT S TCC S TCA S TCG S " + "CCT P CCC P CCA P CCG P "
            + "ACT T ACC T ACA T ACG T " + "GCT A GCC A GCA A GCG A "
            + "TAT Y TAC Y TAA x TAG x " + "CAT H CAC H CAA Q CAG Q "
            + "AAT N AAC N AAA K AAG K "
            + "GAT D GAC D GAA E GAG E " + "TGT C TGC C TGA x TGG W "
            + "CGT R CGC R CGA R CGG R " + "AGT S AGC S AGA R AGG R "
            + "GGT G GGC G GGA G GGG G ");
    }

    /**
     * Constructs a Genetic Code from a String. As described in this class's
     * doc.
     */
    public Translator(String geneticCode)
    {
        code= geneticCode;
        if (Tab==null) 
            mkTab();
    }
    
    /**
     * Tokens alternate codon and amino acid; only a codon's first three characters and the amino
     * acid's first character are read. An error is printed and leaves the table partly filled.
     */
    void mkTab()
    {
        try
        {
            Tab= newTab();
            // makes sure the nucleotide lookup table is initialised
            new Nucleotide();
            StringTokenizer st= new StringTokenizer(code);
            while (st.hasMoreTokens())
            {
                String codon= st.nextToken();
                char aminoAcid= st.nextToken().charAt(0);
                int p1code, p2code, p3code; // nucleotide code
                p1code= Nucleotide.agtc[codon.charAt(0)];
                p2code= Nucleotide.agtc[codon.charAt(1)];
                p3code= Nucleotide.agtc[codon.charAt(2)];
                Tab[p1code][p2code][p3code]= aminoAcid;
            }
        }
        catch (Exception exc)
        {
            if (exc!=null)
                System.out.println(exc.getMessage());
            exc.printStackTrace();
        }
    }
        
    /**
     * Each dimension has five slots, so every code from Nucleotide.agtc must lie in 0..4.
     */
    char[][][] newTab()
    {
        char[][][] rt= new char[5][][];
        for (int i= 0; i<5; i++)
        {
            rt[i]= new char[5][];
            for (int j= 0; j<5; j++)
                rt[i][j]= new char[5];
        }
        return rt;
    }
    
    public String translate(String dna)
    {
        StringBuffer protein= new StringBuffer();
        // Only whole codons are read; a trailing one or two bases are ignored, e.g. length 8 reads
        // codons at 0 and 3.
        for (int i= 0; i<dna.length()-2; i+= 3)
        {
            int p1code, p2code, p3code; // nucleotide code
            p1code= Nucleotide.agtc[dna.charAt(i)];
            p2code= Nucleotide.agtc[dna.charAt(i+1)];
            p3code= Nucleotide.agtc[dna.charAt(i+2)];
            char amino_acid= Tab[p1code][p2code][p3code];
            // Codons with no table entry are dropped from the protein.
            if (amino_acid!=(char)0)
                protein.append(amino_acid);
        }
        return protein.toString();
    }
}
