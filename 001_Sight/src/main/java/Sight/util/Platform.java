/*
 * Resolves working folders as strings ending in a separator and creates the directories when
 * needed; the temp folder comes from java.io.tmpdir unless setTempDir replaced it.
 */
package Sight.util;

import java.io.File;

public class Platform
{
	/**
	 * multiThread support
	 */
	public static boolean multiThread = false;
	
	public static long upperLimit =300;
	public static void gc()
	{
		(new garbageCollector()).start();
	}

	public static String getMainWorkDir()
	{
		return Options.getCacheFolder();
	}
	public static String getLogFolder()
	{
		File d = new File(Options.getLogFolder());
		if (!d.exists()) d.mkdirs();
		return folder(d.getAbsolutePath());
	} 
	static String tmpdir = null; 
	public static String getTempDir()
	{
		if (tmpdir == null) 
		{
			// The system property is read once and cached; setTempDir overrides it.
			tmpdir = System.getProperty("java.io.tmpdir");
		}
		return folder(tmpdir); 
	}
	public static String folder(String s)
	{
		// A path already ending in a separator is returned unchanged and is not created; otherwise
		// "Log" becomes "Log/" on Unix and the directory is made if missing.
		if (s.endsWith("\\") || s.endsWith("/")            || s.endsWith(File.separator))
		{
			return s;
		}
		
		s = s+File.separator;
		File fold = new File(s);
		if (!fold.exists()) fold.mkdirs();
		return s;
	}
	public static String folder(File s)
	{
		String f = s.getAbsolutePath()+File.separator;
		File fold = new File(f);
		if (!fold.exists()) fold.mkdirs();
		return f;
	}

	public static void setTempDir(String folder)
	{
		tmpdir = folder;
	}
}
