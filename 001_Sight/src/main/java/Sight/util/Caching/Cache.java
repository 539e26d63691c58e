/*
 * Keeps a named, string-keyed object store on disk. Each value is Java-serialized and appended to
 * a ".content" file. A TreeMap from key to a record (write time and byte offset) is serialized
 * whole into a matching ".index" file after each write or remove. getCache hands out one instance
 * per header from a static registry, and most Map methods first call open(), which loads the index
 * and opens the content file under the configured cache folder. get checks a weak in-memory map
 * first, then reads from the recorded offset, refusing entries older than the expiration age in
 * days.
 */
package Sight.util.Caching;

import Sight.Agents.util.Pind;
import Sight.io.Output;
import Sight.util.Options;
import Sight.util.Platform;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.zip.CRC32;

public class Cache implements Map, Serializable
{



/**
 * Names the cache and forms the base name of both files; writeReplace makes the whole cache
 * serialize as null.
 */
String header = null;
/**
 * Base path without extension of the files currently open; open() compares it with the freshly
 * built path to decide whether to reload.
 */
transient String currentFile = "" ;
transient RandomAccessFile objects = null;
transient Map map = null;
/**
 * Values stored by put in this session, so get can return them without a disk read; the weak map
 * drops an entry once its key string is no longer referenced elsewhere.
 */
transient WeakHashMap ready = new WeakHashMap();



private Cache ()
	{

	}

private Cache ( String _header )
	{
	this();
	currentFile = "<unopened>" + Options.getCacheFolder();
	header = _header;
	p ( "Creating " + header );

	}

/**
 * Registry of caches by header, filled by getCache.
 */
public static Map Caches = new TreeMap();

public static Cache getCache ( String _header )
	{
	Cache c = (Cache) Caches.get( _header );
	if ( c != null)
		{
		c.p ( "Reusing "+_header );
		return c;
		}
	c = new Cache( _header );
	Caches.put( _header, c );
	return c;
	}

public boolean containsKey( Object key )
	{
	try	{
		open();
		return map.containsKey( key );
		}
		catch (Exception exc)
		{
		err( exc );
		return false;
		}
	}

public Set keySet()
	{
	try	{
		open();
		return map.keySet();
		}
		catch (Exception ex)
		{
		err( ex );
		return null;
		}
	}

public synchronized Object put( String key , Object v)
	{
	if ( ! Options.cacheWriteEnabled() )
		{
		p ( "Writing disabled" );
		return v;
		}
	try
		{
		open();
		// An existing record means replacement: its time is reset and its offset moved to the end
		// of the file, while the old bytes stay in the file unreferenced.
		record_ R = (record_) map.get( key );
		if (R==null)
			{
			R = new record_();
			R.pos = objects.length();
			map.put(key, R);
			p ("Adding " + key );
			}
			else	{
				p ( "Repleacing " + key + ", aged " + R.age() + " days");
				R.New();
				R.pos = objects.length();
				}
		// The pointer may have been left anywhere by an earlier get, so writing must start from
		// the current end, which equals the offset just recorded.
		objects.seek( objects.length() );
		// A fresh ObjectOutputStream writes its own stream header before the object, which is why
		// get opens a fresh ObjectInputStream at each record's offset.
		ObjectOutputStream ow = new ObjectOutputStream (new raOutputStream(objects));
		ow.writeObject( v  );
		saveMap();
		}
		catch( Exception exc)
		{
			p ( "PROBLEM: Cannot put " + key );
			Output.e ( "Cannot put " + key );
			p ( "PROBLEM: Cannot put " + key );
			err(exc);
		}
	// Runs even when the disk write failed, so this session still sees the value.
	ready.put ( key , v);
	return v;
	}

private void saveMap () throws Exception
	{
		ObjectOutputStream mw = new ObjectOutputStream (new BufferedOutputStream(new FileOutputStream(currentFile + ".index" ),8000));
		mw.writeObject( map );
		mw.flush();
		mw.close();
	}



public synchronized Object get( String key )
	{
	if (! Options.cacheReadEnabled())
		{
		p ( "Reading disabled for " + key);
		return null;
		}

	Object v;
	long cp = -17;
	long skip = -17;
	record_ R = null;
	v = ready.get( key );
	if (v != null)
		return v;
	try
		{
		open();
		R = (record_) map.get( key );
		if (R==null)
			return null;
		// Ages are whole days, and the default limit is 42: an entry 42.9 days old has age 42 and
		// is returned, while one 43 days old is ignored.
		if ( R.age() > cacheExpirationTime )
			{
			p( key + " in " + header + " at " + currentFile + " has age " + R.age() + " days. Too old, ignored." );
			return null;
			}
		// move forward by skipping when possible, otherwise seek to the record
		cp = objects.getFilePointer ();
		// Example: pointer at 1000 and record at 1500 gives skipBytes(500); a record at 200 gives
		// a negative skip and falls to seek(200).
		skip = R.pos - cp;

		if ( skip == 0 ){}
			else
			if (skip > 0 && skip <Integer.MAX_VALUE)
				objects.skipBytes((int)skip);
			else
				objects.seek( R.pos );

		// Reads go through a 1000-byte buffer, so the file pointer may end past this object; the
		// next get recomputes the skip from the actual pointer.
		ObjectInputStream in = new ObjectInputStream (new raInputStream(objects));
		v = in.readObject();
		p ( key + " aged " + R.age() + " loaded" );
		}
		catch (InvalidClassException exc)
		{
		p ("Local class not compatible for " + key);
		String m = exc.getMessage();
		if ( m==null ){}
			else
			p ( m );
			return null;
		}
		catch( Exception ex)
		{
		Output.e ( "Cannot get " + key );
		p ( "PROBLEM: Cannot get "+key+ (R==null ? "" : " pos " + R.pos));
		err( ex );
		return null;
		}
	if ( v == null)
		{
		}
		else
		p ( v.getClass().getName() );
	if (v==null)
		p("NULL!!!");
	// When enabled, empty arrays and collections count as misses; Array.getLength throws for
	// non-arrays and null, which moves control to the Collection check.
	if (Options.cacheEmptyNullIgnored())
		{
		try	{if ( Array.getLength( v ) == 0 )
				{
				p ( "Zero size array ignored for " + key );
				return null;
				}
			}
			catch (Exception e)
			{
			if ( v instanceof Collection)
			try
				{
				if ( ((Collection)v).size() == 0 )
					{
					p ( "Zero size collection ignored for " + key);
					return null;
					}
				}
			catch (Exception ee)
				{
				}
			}
		}
	return v;
	}



/**
 * Builds folder + separator + header and returns early when the index is loaded for that same
 * path. If the index cannot be read, an empty map replaces it and earlier content becomes
 * unreachable.
 */
void open () throws Exception
	{
	File cf = new File (Options.getCacheFolder());
	cf.mkdirs();
	String fn = Options.getCacheFolder();
	if (fn.endsWith("/") || fn.endsWith("\\") || fn.endsWith(File.separator) ){}
		else
		fn += File.separator;

	fn = fn + header;
	if (map !=null)
		if (fn.equals(currentFile))
		return;
	File f_idx = new File( fn + ".index");

	if (! f_idx.exists())
		{
		map = new TreeMap();
		p(" creating ");
		}
		else
		{
		try
			{
			FileInputStream istream = new FileInputStream(f_idx);
			ObjectInputStream in = new ObjectInputStream (istream);
			map = (Map) in.readObject();
			in.close();
			istream.close();
			}
			catch (Exception exc)
			{
			System.out.println("Cant read "+f_idx.getAbsolutePath());
			exc.printStackTrace();
			map = new TreeMap();
			err( exc );
			}
		}

	File f_main = new File ( fn + ".content");
		objects = new RandomAccessFile( f_main, "rw" );
		currentFile = fn;
	}

/**
 * Index entry, serialized as part of the map: creation time in milliseconds and offset in the
 * content file.
 */
class record_ implements Serializable
{
long created;
long pos;

record_ ()
	{
	New();
	pos = -1;
	}

/**
 * Example: 90,000,000 ms elapsed is 1.04 days, which truncates to 1.
 */
int age ()
	{
	long ag = System.currentTimeMillis()-created;
	return (int) ( ag / 1000 / 3600 / 24 );
	}
void New ()
	{
	created = System.currentTimeMillis();
	}


}


/**
 * Adapts the RandomAccessFile to an InputStream. A bulk read near the end restores the position
 * and falls back to InputStream's byte loop, which returns the partial count or -1.
 */
class _raInputStream extends InputStream
{
RandomAccessFile file = null;
public _raInputStream(RandomAccessFile f)
{
file = f;
}

public int read() throws IOException
	{
	return file.read();
	}

public int read(byte [] b) throws IOException
	{
	return read(b, 0, b.length);
	}

public int read (byte[] b, int off, int len) throws IOException
	{
	long p = file.getFilePointer();
	try
		{
		file.readFully( b, off, len );
		return len;
		}
		catch (Exception exc)
		{
		file.seek(p);
		return super.read ( b, off, len );
		}
	}
}

/**
 * Only the single-byte read is overridden, so bulk reads pass through InputStream's per-byte loop
 * over the buffered stream.
 */
class raInputStream extends InputStream
{
InputStream file=null;

public raInputStream (RandomAccessFile f)
	{
	file = new BufferedInputStream( new _raInputStream ( f ), 1000);

	}

public int read() throws IOException
	{
	return file.read();
	}



}


/**
 * Unbuffered: each byte becomes one RandomAccessFile write.
 */
class raOutputStream extends OutputStream
{
RandomAccessFile file = null;
public raOutputStream(RandomAccessFile f)
{
file = f;
}

public void write(int b) throws IOException
	{
	file.write( b );
	}


}



public int size()
	{
	try	{open(); return map.size();}
		catch (Exception ex)
		{
		err( ex );
		return 0;
		}
	}
public boolean isEmpty()
	{
	try	{open(); return map.size()==0;}
		catch (Exception ex)
		{
		err( ex );
		return true;
		}
	}
public boolean containsValue(Object value)
	{
	throw new UnsupportedOperationException
	("Method containsValue() not yet implemented for " +
	 getClass().getName()) ;
	}


/**
 * Only the index entry is dropped and the index saved; content bytes stay where they are, and null
 * is returned whatever was stored.
 */
public Object remove( Object key )
	{
	try	{open(); map.remove(key);
		saveMap();
		}
		catch (Exception exc)
		{
		err(exc);
	}
	p ( "Removed " + key );
	return null;
	}

public void putAll( Map t )
	{
	Iterator iter = t.keySet().iterator();
	while ( iter.hasNext() )
		{
		Object k = iter.next();
		put ( k.toString() , t.get(k) );
		}
	}

/**
 * open() runs first so currentFile names the real files before they are deleted.
 */
public void clear()
	{
	try
		{
		open();
		// No map makes the next open() start a new index and reopen .content.
		map = null;
		ready = new WeakHashMap();
		objects.close();
		File fm = new File ( currentFile + ".index");
		File fv = new File ( currentFile + ".content");
		fm.delete();
		fv.delete();
		p ( header + " at " + currentFile + " DELETED." );
		}
		catch (Exception exc)
		{
		err( exc );
		}
	}

public Collection values()
	{
	throw new UnsupportedOperationException
	("Method values() not yet implemented for " +
	 getClass().getName()) ;
	}

public Set entrySet()
	{
	throw new UnsupportedOperationException
	("Method entrySet() not yet implemented for " +
	 getClass().getName()) ;
	}

/**
 * Equal when headers match; a null or non-Cache argument throws inside the try and yields false.
 */
public boolean equals( Object o )
	{
	try	{return header.equals( ( (Cache) o).header );}
		catch (Exception ex)
		{
		err( ex );
		return false;
		}
	}

public Object get(Object key)
	{
	return get ( key.toString() );
	}

public Object put(Object key, Object value)
	{
	return put ( key.toString() , value );
	}
public Object getget(String key)
	{
	return get ( key );
	}

public void putput(String key, Object ob)
	{
	put(key, ob );
	}

/**
 * Logs to the console when Pind.Frame is null, otherwise through Output.w.
 */
public void p (String s )
	{
	String w = s + "\t (" + header + " at " + currentFile + ")";
	if (Pind.Frame == null)
		System.out.println( w );
		else
		{
		Output.w ( "Cache", w );
		}

	}

// a cache is written to object streams as null
Object writeReplace () throws ObjectStreamException
	{
	return null;
	}



/**
 * One CRC32 shared by all callers, reset before every use.
 */
static CRC32 checksum = new CRC32();


public static long getSignature (String x)
	{
	checksum.reset();
	checksum.update(x.getBytes());
	return checksum.getValue();
	}

public static void main(String[] args)
	{
	Pind.showConsoles();
	System.out.println(Platform.getMainWorkDir());
	Cache c;
	c = Cache.getCache("Test");
	System.out.println("I1=" + c.get("I1"));
	System.out.println("I2=" + c.get("I2"));
	System.out.println("I3=" + c.get("I3"));
	System.out.println("must not fine " + c.get("not present") );

	c.put( "I1", "III1 content");
	c.put( "I2", "III2 content");
	c.put( "I3", "III3 content");
	c.put( "I2", "III2Replaced content");
	}

private void err(Exception exc)
	{
	Output.e("Problems with the cache " + header);
	if (exc!=null)
		Output.e(exc.getMessage());
	Output.e(exc);
	}


/**
 * Maximum entry age in days accepted by get.
 */
private int cacheExpirationTime = 42;



public void setCacheExpirationTime(int cacheExpirationTime)
	{
	this. cacheExpirationTime = cacheExpirationTime;
	}
public int getCacheExpirationTime()
	{
	return cacheExpirationTime;
	}



}
