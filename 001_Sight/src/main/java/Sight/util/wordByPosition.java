/*
 * Orders words by ascending integer average position; ties return 1, so no two words compare
 * equal.
 */
package Sight.util;

class wordByPosition extends word implements Comparable
{
	public wordByPosition(word from)
	{
		super(from);
	}
	public int compareTo(Object o)
	{
		try
		{
			word w= (word) o;
			if (cumPos/count<w.cumPos/w.count)return -1;
			return 1;
		}catch (Exception e)
		{}
		return super.compareTo(o);
	}
}
