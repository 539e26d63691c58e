package Sight.util;

/**
 * Nucleotide codes and counting.
 */
class Nucleotide
{

	public static int[] agtc = null;

/**
 * Case-insensitive codes a=1, g=2, t=3, c=4. Any other character gives -1.
 */
public static int nucleotide(char N)
{
	switch (N)
	{
		case 'a' :
		case 'A' : return 1;
	
		case 'g' :
		case 'G' : return 2;
		
		case 't' :
		case 'T' : return 3;
		case 'c' :
		case 'C' : return 4;
	}
	return -1;
}
public Nucleotide()
{
	super();
	fillAGTC(); 
}
/**
 * Fills the character to nucleotide code table.
 */
public void fillAGTC()
{
	// The table is static and shared. Unlisted characters stay 0, which add() counts in h[0].
	if (agtc == null) agtc = new int[256];
	agtc['a']  = 1;
	agtc['A']  = 1;
	agtc['g']  = 2;
	agtc['G']  = 2;
	agtc['t']  = 3;
	agtc['T']  = 3;
	agtc['c']  = 4;
	agtc['C']  = 4;
	
	
}
// counts per nucleotide code, index 0 for other characters
int[] h = new int[5];
/**
 * Counts the nucleotides of the sequence.
 * @param na java.lang.String
 */
public void add(String na)
{
	// Characters above 255 fall outside the table and throw ArrayIndexOutOfBoundsException.
	for (int i = 0; i < na.length();i++)
		h[agtc[na.charAt(i)]]++;
}


}
