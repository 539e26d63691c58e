/*
 * Picks the words that recur most across a set of description strings and joins them into one
 * phrase. Each add splits a description into lowercased words, skips one-letter words and those in
 * the ignore list, and records each word with its position in the items map. Descriptions with a
 * tiny or zero E value, or equal to an entry of the high list, are added more than once so they
 * weigh more. toString keeps high-list words in bold plus words whose count is above speakRatio
 * times a reference count, ordered through wordByPosition.
 */
package Sight.util;

import Sight.Structures.Strings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class Generalizer implements Serializable 
{
	/**
	 * Threshold for toString: a word is kept when its count divided by the reference count is
	 * strictly above this value.
	 */
	public double speakRatio = 0.5;
	Map items; 
	public Generalizer()
	{
		clear();
		// high is always null here because field initializers run before the constructor body, so
		// both lists are always built from scratch at construction.
		if (high == null)
		{
			ignore = new Strings();
				
			
					StringTokenizer st = new StringTokenizer(getIgnore(),",; \t\r\n");
					while (st.hasMoreTokens())
					{
						ignore.add(st.nextToken()); 
					}
	
			high = new Strings();
			st = new StringTokenizer(getHigh(),",; \t\r\n");
				while (st.hasMoreTokens())
				{
					high.add(st.nextToken()); 
				}
			
		}	
	
	}
	public void clear()
	{
		items = new HashMap();
	}
	/**
	 * Weights by repetition: an E of 0 passes both tests and adds def three times, 1e-60 adds it
	 * twice and 0.01 once; a def that is itself in the high list gets one more add.
	 */
	public void add(String def,double E)
	{
		add(def);
		if ( E<1e-50) add(def);
		if (E==0) add(def);
		if (high.has(def)) add(def);

	}
	void add(String def)
	{
		int pp = 0;
		// Digits and punctuation are delimiters, so "3.0E-12" yields only the token "E", which the
		// length test drops, while "Solute carrier 16" gives "solute" and "carrier".
		StringTokenizer st = new StringTokenizer(def," \t\r\n.,;-?!_% 0123456789[]{}()");
		while (st.hasMoreTokens())
		{
			String tk = st.nextToken().toLowerCase();
			if (ignore.indexOf(tk) <0 && tk.length()>1 )
			{
				word w =(word)items.get(tk); 
				if (w != null)w.see(tk,pp);
				else 
				{
					items.put(tk,new word(tk,pp));
				}

				// Counts accepted words only, giving each word's position among the kept words of
				// this description.
				pp++;
			}		
		} // for each word 
	}
	
	public Strings high = null; 
	public Strings ignore = null;
		
	/**
	 * returns the general words of the gene definition
	 */
	public String toString()
	{
		SortedSet set =new TreeSet();
		Iterator it;
		it=items.keySet().iterator();
		while (it.hasNext())
		{
			set.add(items.get(it.next())); 
		}
		if (set.size() == 0) return "";
		SortedSet selected = new TreeSet();
		StringBuffer sb = new StringBuffer();
		// The count of the first word in the set's ordering is the reference for the ratio test;
		// with a reference of 10 and speakRatio 0.5, a count of 6 passes and a count of 5 does
		// not.
		double best = ((word)(set.first())).count;
		it = set.iterator();
		while (it.hasNext())
		{
			word w = (word)it.next();

			if (high.has(w.content)) // High priority content 
			{
				wordByPosition wrapped = new wordByPosition(w); 
				// High-list words are wrapped in bold tags and kept whatever their count.
				wrapped.content = "<b>"+wrapped.content+"</b>";
				selected.add(wrapped);
			}
			else
			if (w.count/best>speakRatio ) 
			selected.add(new wordByPosition(w));
		}
		it = selected.iterator();
		while (it.hasNext())
		{
			sb.append(it.next().toString());
			sb.append(' ');
		}
		// Capitalizes the first character of the phrase; when the phrase starts with a bold tag
		// that character is '<' and stays as it is. The result ends with a space.
		if (sb.length()>0) sb.setCharAt(0,Character.toUpperCase(sb.charAt(0)));
		return sb.toString(); 
	}
	

	public static void main(String[] args) 
	
	{
		Generalizer g = new Generalizer();
		g.add("Monocarboxylate transporter 3 chicken",0);
		g.add("Monocarboxylate transporter 3 E-19 E-13 3.0E-12 3.0E-12",0);
		g.add("Monocarboxylate transporter 3 (mct 3) (retinal epithelial membrane 2.0E-19 Monocarboxylate transporter 1 homologue E-18 Solute carrier family 16 (monocarboxylic acid transporters), member 2.0E-18 2.0E-18 2.0E-17 9.0E-15 9.0E-15 4.0E-14 2.0E-13 6.0E-13 E-12 2.0E-12 2.0E-12 3.0E-12 E-1 0.039 0.039 0.039 Monocarboxylate transporter 4 (mct 4) 2.0E-18 4.0E-15 2.0E-1 Monocarboxylate transporter 2.0E-18 9.0E-15 9.0E-15 9.0E-15 4.0E-14 E-1 2.0E-1 2.0E-1 Monocarboxylate transporter 4 E-15 4.0E-15 2.0E-1 2.0E-1 2.0E-1 Monocarboxylate transporter 1 (mct 1) 9.0E-15 9.0E-15 4.0E-14 4.0E-14 Solute carrier 16 (monocarboxylic acid transporter), member 1 9.0E-15 Monocarboxylate transporter 1 9.0E-15 9.0E-15 4.0E-14 4.0E-14 E-13 5.0E-13 Contains monocarboxylate transporters E-14 Transporter mev chinese hamster 3.0E-14 Mevalonate transporter 3.0E-14 Monocarboxylate transporter 1 chinese hamster 4.0E-14 Solute carrier 16 (monocarboxylic acid transporters), member 8 6.0E-14 Monocarboxylate transporter ",0);
		System.out.println(g.toString());
	}
	/**
	 * Sets the words to ignore, separated by commas, semicolons or whitespace.
	 * @param newignore New value of the property.
	 */
	public void setIgnore(String newignore) {
		ignore = new Strings();
		// Tokens are split at commas, semicolons and whitespace, and the previous list is replaced
		// rather than extended.
		StringTokenizer st = new StringTokenizer(newignore,",; \t\r\n");
		while (st.hasMoreTokens())
			{
			  ignore.add(st.nextToken()); 
			}
	}

	/**
	 * Getter for property ignore.
	 * @return Value of property ignore.
	 */
	public String getIgnore() {
		return ignore.toString();
	}

	/**
	 * Setter for property high.
	 * @param newhigh New value of property high.
	 */
	public void setHigh(String newhigh) {
		high = new Strings();
		StringTokenizer st = new StringTokenizer(newhigh,",; \t\r\n");
		while (st.hasMoreTokens())
			{
			  	high.add(st.nextToken()); 
			}
	}

	/**
	 * Getter for property high.
	 * @return Value of property high.
	 */
	public String getHigh() {
		return high.toString();
	}
	
}
