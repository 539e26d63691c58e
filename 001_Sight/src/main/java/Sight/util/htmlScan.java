/*
 * Pulls tables, rows and cells out of HTML text by reading a Reader one character at a time and
 * matching tag strings, ignoring case, against the tail of a growing buffer. The getTillString
 * variants consume input through a delimiter and return what came before it; every tag reader
 * builds on them and signals the end of input with EOFException. The collecting methods loop until
 * that exception and keep what they gathered, so tables split into rows and rows into cells, and
 * splitToNestedTables repeats the table split recursively. noHtmlTags and take are separate string
 * helpers.
 */
package Sight.util;

import Sight.Structures.Strings;

import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class htmlScan implements Serializable
{

	/**
	 * Skips past the next opening tag starting with token and returns its attribute text; for
	 * "<table border=1>" and "table" the result is " border=1" and the reader sits just after ">".
	 */
	public StringBuffer getHTMLToken(Reader r, String token)
		throws EOFException
	{
		getTillString(r, "<"+token);
		return getTillString(r, ">");
	}

	private StringBuffer getHTMLToken(Reader r, String token1, String token2)
		throws EOFException
	{
		getTillString(r, "<"+token1, "<"+token2);
		return getTillString(r, ">");
	}

	/**
	 * remove everything until you encounter some String. When a match is found,
	 * the rest of the reader is the part not in the returned StringBuffer.
	 */
	public StringBuffer getTillString(Reader r, String string) throws EOFException
	{
		// bufferEndsWith is checked after each appended character, so the loop stops as soon as
		// the buffer's tail equals string; that tail is then cut off, leaving the reader just past
		// it. End of input becomes an EOFException naming the string, other failures an Error.
		try
		{
			StringBuffer b= new StringBuffer(1000);
			while (!bufferEndsWith(b, string))
			{
				int c= r.read();
				if (c==-1) throw new EOFException();
				b.append((char) c);
			}
			b.setLength(b.length()-string.length());
			return b;
		}catch (Exception exc)
		{
			if (exc instanceof EOFException)
				throw new EOFException("No matching "+string);
			if (exc!=null)
				System.out.println(exc.getMessage());
			throw new Error("Unexpected exception", exc);
		}
	}

	/**
	 * get everything up to the first occurrence of either string1 or string2,
	 * excluding the string.
	 */
	public StringBuffer getTillString(Reader r, String string1, String string2)
		throws EOFException
	{
		try
		{
			StringBuffer b= new StringBuffer(1000);
			while (!bufferEndsWith(b, string1)&&!bufferEndsWith(b, string2))
			{
				int c= r.read();
				if (c==-1) throw new EOFException();
				b.append((char) c);
			}
			// string1 is tested first, so when both match the same tail its length is the one
			// removed.
			if (bufferEndsWith(b, string1))
				b.setLength(b.length()-string1.length());
			else if (bufferEndsWith(b, string2))
				b.setLength(b.length()-string2.length());
			return b;
		}catch (Exception exc)
		{
			if (exc instanceof EOFException)
				throw new EOFException("No matching "+string1+" or "+string2);
			if (exc!=null)
				System.out.println(exc.getMessage());
			throw new Error("Unexpected exception", exc);
		}
	}

	private StringBuffer getNextTableRow(Reader r) throws EOFException
	{
		try
		{
			StringBuffer b= new StringBuffer(1000);
			// The mark lets the reader go back to the row start when the row ends at the next
			// opening tr instead of a closing one.
			r.mark(1000);
			// A "<tr>" within the first six characters is not taken as the end of the row.
			while (!bufferEndsWith(b, "</tr>")
				&&(b.length()<=6||!bufferEndsWith(b, "<tr>")))
			{
				int c= r.read();
				if (c==-1) throw new EOFException();
				b.append((char) c);
			}
			if (bufferEndsWith(b, "</tr>"))
				b.setLength(b.length()-"</tr>".length());
			else if (bufferEndsWith(b, "<tr>"))
			{
				// Going back to the mark and skipping the row text leaves the next "<tr>" unread,
				// so the following getHTMLToken call finds it.
				r.reset();
				b.setLength(b.length()-"<tr>".length());
				r.skip(b.length());
			}
			return b;
		}catch (Exception exc)
		{
			if (exc instanceof EOFException) throw new EOFException("No matching");
			if (exc!=null)
				System.out.println(exc.getMessage());
			throw new Error("Unexpected exception", exc);
		}
	}

	private static String tableEnd= "</table>";

	public StringBuffer getNextTable(Reader r) throws IOException
	{
		getHTMLToken(r, "table");
		StringBuffer b= new StringBuffer(300);
		// there may be a nested table structure
		int balance= 0;
		// The opening tag is already consumed, so balance starts at 0; each nested "<table" raises
		// it, each "</table>" lowers it, and the loop ends at -1, the matching close. With one
		// nested table the counts go 1, 0, -1.
		while (balance>=0)
		{
			int c= r.read();
			if (c<0) throw new EOFException();
			b.append((char) c);
			if (bufferEndsWith(b, tableEnd))
				balance--;
			else if (bufferEndsWith(b, "<table"))
				balance++;
		}
		// Only the closing tag is cut; the opening tag and its attributes were consumed by
		// getHTMLToken, so the result is the table body.
		if (bufferEndsWith(b, tableEnd)) b.setLength(b.length()-tableEnd.length());
		return b;
	}

	/**
	 * returns a collection of StringBuffers containing all tables.
	 */
	public Collection getAllTables(Reader r) throws IOException
	{
		Collection rt= new ArrayList();
		try
		{
			// Only top-level tables are collected, because getNextTable consumes nested ones as
			// part of their parent; end of input ends the loop and is not an error.
			while (true)
				rt.add(getNextTable(r));
		}catch (EOFException e)
		{}
		return rt;
	}

	/**
	 * Returns all table rows
	 */
	public Strings getTableRows(CharSequence table)
	{
		Strings rows= new Strings();
		StringReader r= new StringReader(table.toString());
		try
		{
			while (true)
			{
				getHTMLToken(r, "tr");
				rows.add(getNextTableRow(r).toString());
			}
		}catch (EOFException exc)
		{}
		return rows;
	}

	Strings getRowColumns(CharSequence row)
	{
		Strings columns= new Strings();
		StringReader r= new StringReader(row.toString());
		try
		{
			while (true)
			{
				// Cell text runs up to "</td" or "</th"; the closing tag's ">" stays in the reader
				// and is skipped by the next getHTMLToken call.
				getHTMLToken(r, "td", "th");
				columns.add(getTillString(r, "</td", "</th").toString());
			}
		}catch (EOFException exc)
		{}
		return columns;
	}

	/**
	 * read table data into a table.
	 */
	public Strings[] getTableData(CharSequence table)
	{
		Strings rows= getTableRows(table);
		// The result is jagged: each entry holds as many cells as its row has.
		Strings all[]= new Strings[rows.length];
		for (int i= 0; i<all.length; i++)
			all[i]= getRowColumns(rows.at(i));
		return all;
	}

	/**
	 * returns true if a given string is the tail of the buffer, ignoring case.
	 */
	public static boolean bufferEndsWith(StringBuffer b, String v)
	{
		if (b.length()<v.length()) return false;
		int ofs= b.length()-v.length();
		for (int i= 0; i<v.length(); i++)
			if (Character.toLowerCase(v.charAt(i))!=Character.toLowerCase(b.charAt(i+ofs)))
				return false;
		return true;
	}

	/**
	 * print data as table.
	 */
	void printTable(Strings[] table, PrintStream out)
	{
		for (int i= 0; i<table.length; i++)
		{
			for (int j= 0; j<table[i].length; j++)
			{
				out.print(table[i].at(j));
				out.print("\t\t ");
			}
			out.println("");
		}
	}

	/**
	 * e. g. take a base and cut everything before/behind an occurrence.
	 */
	public static String take(String base, String de_a, String de_b)
	{
		try
		{
			// Returns the text between the first de_a and the next de_b after it, trimmed, so
			// take("id=[7] x", "[", "]") gives "7"; without de_b the rest is returned untrimmed,
			// and a missing de_a or any exception gives an empty string.
			int a= base.indexOf(de_a);
			if (a>=0)
			{
				a+= de_a.length();
				int b= base.indexOf(de_b, a);
				if (b<0) return base.substring(a);
				return base.substring(a, b).trim();
			}
			return "";
		}catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * recursively splits tables to a deep structure associated with a root
	 * table.
	 */
	public Map splitToNestedTables(String table_html)
	{
		Map map= new TreeMap();
		// Keys are dotted paths: "" for the whole input, ".1" and ".2" for its top-level tables,
		// ".1.1" for the first table inside ".1"; the TreeMap keeps them in string order.
		addTable(map, table_html, "");
		return map;
	}

	/**
	 * adds a table to the marked table of a html structure.
	 */
	void addTable(Map addTo, String html, String trace)
	{
		Collection nest= null;
		try
		{
			nest= getAllTables(new StringReader(html));
		}catch (Exception exc)
		{
			nest= null;
		}
		// A fragment with no tables, or one that fails to scan, is stored as a leaf; otherwise its
		// tables are added first, numbered from 1, and then the fragment itself.
		if (nest==null||nest.size()==0)
			addTo.put(trace, html);
		else
		{
			int n= 1;
			for (Iterator iter= nest.iterator(); iter.hasNext();)
			{
				Object sub_table= iter.next();
				addTable(addTo, sub_table.toString(), trace+"."+(n++));
			}
			addTo.put(trace, html);
		}
	}

	/**
	 * Removes html specific data that we do not want to use.
	 */
	public static String noHtmlTags(String html)
	{
		if (html==null) return null;
		int a= html.indexOf('<');
		int b= html.indexOf('>');
		if (a>=0||b>=0)
		{
			// The starting state handles text cut inside a tag: when the first '>' comes before
			// the first '<', the characters up to that '>' are dropped. With "b>x<i>y" the output
			// is "xy".
			boolean tag= false;
			if (b<0)
				tag= false;
			else if (a<0)
				tag= false;
			else if (a<b)
				tag= false;
			else if (b<a) tag= true;
			StringBuffer out= new StringBuffer(html.length());
			for (int i= 0; i<html.length(); i++)
			{
				char c= html.charAt(i);
				if (c=='<')
					tag= true;
				else if (c=='>')
					tag= false;
				else if (!tag) out.append(c);
			}
			html= out.toString();
		}
		// Entities are then replaced with plain characters, and line breaks, tabs and NUL
		// characters with spaces, before trimming.
		html= html.replaceAll("&Ouml;", "o");
		html= html.replaceAll("&Uuml;", "u");
		html= html.replaceAll("&Auml;", "a");
		html= html.replaceAll("&ouml;", "o");
		html= html.replaceAll("&uuml;", "u");
		html= html.replaceAll("&auml;", "a");
		html= html.replaceAll("&nbsp;", " ");
		html= html.replaceAll("&amp;", "&");
		html= html.replaceAll("&lt;", "<");
		html= html.replaceAll("&gt;", ">");
		html= html.replaceAll("\n", " ");
		html= html.replaceAll("\r", " ");
		html= html.replaceAll("\t", " ");
		html= html.replaceAll("\0", " ");
		return html.trim();
	}
}
