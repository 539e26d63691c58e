package Sight.util;

public class na
{
	/**
	 * reverses and complements a sequence.
	 */
	public static String reverse_complement(String s)
	{
		// Any character other than a, c, g, t in either case becomes 'n', and output is lowercase,
		// e.g. "AcGX" gives "ncgt".
		StringBuffer r= new StringBuffer(s.length());
		for (int k= s.length()-1; k>=0; k--)
			r.append(reverse_complement(s.charAt(k)));
		return r.toString();
	}

	public static char reverse_complement(char a)
	{
		switch (a)
		{
			case 'a' :
			case 'A' :
				return 't';
			case 'c' :
			case 'C' :
				return 'g';
			case 'g' :
			case 'G' :
				return 'c';
			case 't' :
			case 'T' :
				return 'a';
			default :
				return 'n';
		}
	}

	/**
	 * determines if sb is contained in sa with max mismatches. If the entire
	 * String fits, the overlap is returned. If not, the overlap string is
	 * returned as well (could have length 0).
	 */
	public static String getLongestOverlap(String sa, String sb, int allowed_mismatches)
	{
		String longest= "";
		for (int a= 0; a<sa.length(); a++)
		{
			for (int b= 0; b<sb.length(); b++)
			{
				int mismatches= 0;
				int pa= a, pb= b;
				while (true)
				{
					// A mismatch beyond the allowed ones stops the scan; stepping back excludes the
					// mismatching character.
					if (sa.charAt(pa)!=sb.charAt(pb)&&++mismatches>allowed_mismatches)
					{
						pa--;
						pb--;
						break;
					}
					if (pa>=sa.length()-1||pb>=sb.length()-1) break;
					pa++;
					pb++;
				}
				if (pa-a+1>longest.length())
					longest= sa.substring(a, pa+1);
			}
		}
		return longest;
	}
	
	public static void main(String[] args)
	{
		System.out.println(getLongestOverlap("asilas ilsisi", "asilas ilsisi", 0));
	}
}
