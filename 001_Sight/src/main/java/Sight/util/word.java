/*
 * Counts occurrences of a word and sums their positions; see adds only case-insensitive matches.
 * Ordering puts higher counts first, then the larger integer average position, then the text
 * ignoring case.
 */
package Sight.util;

class word implements Comparable
{
	String content= null;
	int cumPos= 0, count= 0;
	public word(String c, int p)
	{
		content= c;
		count= 1;
		cumPos= p;
	}
	public word(word f)
	{
		content= f.content;
		count= f.count;
		cumPos= f.cumPos;
	}
	public void see(String c, int p)
	{
		if (content.equalsIgnoreCase(c))
		{
			count++;
			cumPos+= p;
		}
	}

	public int compareTo(Object o)
	{
		word w= null;
		try
		{
			w= (word) o;
			if (count>w.count) return -1;
			if (count<w.count) return 1;
			if (cumPos/count<w.cumPos/w.count) return 1;
			if (cumPos/count>w.cumPos/w.count) return -1;
		}catch (Exception e)
		{}
		return content.compareToIgnoreCase(w.content);
	}
	public String toString()
	{
		return content;
	}
}
