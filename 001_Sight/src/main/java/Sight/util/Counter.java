/*
 * Keeps a count per string token in a sorted in-memory map that is filled from a tab separated
 * file the first time any accessor runs. It is written back only when flush is called. After that
 * first load, increments and reads work on the map alone, so counts added since the last flush
 * exist only in memory.
 */
package Sight.util;

import Sight.Log.LogFileOpener;
import Sight.io.Output;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Counts string tokens; the counts are kept in a log file
 * as tab separated key / value lines.
 */
public class Counter 
{
	String file;
	/**
	 * Stays null until load runs; the accessors call load only while it is null.
	 */
	Map map = null;
	public Counter(String _file)
	{
		file = _file;
		out = Output.stream("Counter");
	}

	
	PrintStream out;
	/**
	 * Increments the count of the token.
	 * @return the value before the increment, 0 for a new token
	 */
	public long increment(String token,long by)
	{
		// Returns the count before the change: a new token is stored with by and 0 is returned, so
		// increment("x",3) then increment("x",2) return 0 and 3 and leave 5.
		if (map == null) load();
		Long v = (Long)map.get(token);
		if (v == null )
		{
			map.put(token,new Long(by));
			return 0;
		} else
		{
			map.put(token,new Long(by+v.longValue()));
			return v.longValue();
		}
	}
	public long increment(String token)
	{
		return increment(token,1L);
	}

	public long      getValue(String token)
	{
		// The token must already be present, since a missing key leaves v null; n returns 0 for an
		// absent token instead.
		if (map == null) load();
		Long v = (Long)map.get(token);
		return v.longValue();
		
	}
	public long      n(String token)
	{
		if (map == null) load();
		Long v = (Long)map.get(token);
		if (v == null) return 0;
		return v.longValue();
		
	}

	public void flush()
	{
		try
		{
			PrintStream writer = LogFileOpener.Open(file);
			if (map != null)
			{
				Iterator iter = map.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry x = (Map.Entry)iter.next();
					// Writes one line per entry as key, tab, space, value in the TreeMap's sorted
					// key order; load trims the value, so the extra space reads back.
					writer.println(x.getKey()+"\t "+x.getValue());
				}
			}
			writer.close();
		} catch (Exception exc)
		{
			if (exc != null) System.out.println(exc.getMessage());
			exc.printStackTrace();
			Output.e("Unable to flush counter "+file);
			Output.e(exc);
		}	
	}

	public void load()
	{
		out.println("Loading "+file+"..");
		// An existing map is kept when load runs again, so re-reading overwrites the counts of
		// keys found in the file and keeps all other keys.
		if (map == null) map = new TreeMap();
		try
		{
		
		BufferedReader reader = LogFileOpener.OpenRead(file);
		if (reader != null)
		{
			String s;
			while(( s = reader.readLine())!= null)
			{
				// Only the first two tab separated fields of a line are used; a malformed line
				// throws out of the loop into the catch, leaving the entries read so far in the
				// map.
				StringTokenizer st = new StringTokenizer(s,"\t");
				String key = st.nextToken();
				long count = Long.parseLong(st.nextToken().trim());
				map.put(key,new Long(count));
			}
			reader.close();
		}
		} catch (Exception exc ) 
		{
			exc.printStackTrace();
			exc.printStackTrace(out);
		}
		out.println("Map size "+map.size());
	}
	
	
	/** 
	 * creates an XML representation of this counter
	 */
	public String toXML()
	{
		StringBuffer b = new StringBuffer(1000);
		b.append("<counter>\n");
		// When nothing has been loaded, only the empty counter element is produced, without the
		// date or file.
		if (map != null)
		{
			Iterator iter = map.entrySet().iterator();
			b.append(" <date>"+new Date().toString()+"</date>");
			b.append(" <file>"+file+"</file>");
			while (iter.hasNext())
			{
				Map.Entry x = (Map.Entry)iter.next();
				b.append("  ");
				b.append("<key>");			
				b.append(x.getKey());
				b.append("</key>");
				b.append("<value>");			
				b.append(x.getValue());
				b.append("</value>");
				b.append("\n");
			}
		}
		b.append("</counter>\n");
		
		return b.toString();
	}
	
}
