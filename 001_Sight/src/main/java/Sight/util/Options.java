/*
 * Holds process-wide settings in static fields with defaults: the log, cache and sequence folders,
 * the user e-mail, a keep period, cache flags and whether classes can be disabled through Pind.
 * The getters read these fields directly, so a setter's value is seen by every later caller in the
 * process.
 */
package Sight.util;

import Sight.Agents.util.Pind;

import java.io.Serializable;

/**
 * Common functions (Folder,Options,..)
 */

public class Options implements Serializable 
{
	static String LogFolder = "Log";
	static String CacheFolder = "Cache";
	static String UserE_mail = null;
	static String SequenceFolder = "";
	static int KeepFileFor = 54;		
	static boolean EmptyNullIgnored  = true;
	static boolean c_readEnabled = true;
	static boolean c_writeEnabled = true;
		
	public static String getLogFolder() 
	{
		return LogFolder;
	}
	public static String getCacheFolder() 
	{
		return CacheFolder;
	}
	public static String getSequenceFolder() 
	{
		return SequenceFolder;
	}
	
	public static String getUserE_mail()
	{
		// The e-mail has no default, so it must be set before the first read or this throws an
		// Error.
		if (UserE_mail == null) throw new java.lang.Error("Please call Options.setUserE_mail(...) in your main(...)");
		return UserE_mail;
	}
	
	public static int getKeepFileFor() 
	{
		return KeepFileFor;
	}
	public static boolean cacheEmptyNullIgnored() 
	{
		return EmptyNullIgnored;
	}
	
	public static void setLogFolder(String n)
	{
		LogFolder  = n;
	}
	public static void setCacheFolder(String n)
	{
		CacheFolder  = n;
	}
	public static void setSequenceFolder(String n)
	{
		SequenceFolder = n ;
	}
	
	public static void setUserE_mail(String n)
	{
		UserE_mail=n;
	}

	public static void setKeepFileFor (int n)
	{
		// Values of 1 or less are ignored and the previous value is kept.
		if (n > 1) KeepFileFor = n;
	}

	public static void setCacheEmptyNullIgnored (boolean n)
	{
		EmptyNullIgnored = n ;
	}

	public static boolean cacheReadEnabled ()
	{
		return c_readEnabled;
	}

	public static boolean cacheWriteEnabled ()
	{
		return c_writeEnabled;
	}
	
	static String folder(String s)
	{
		return Platform.folder(s);
	}
	 static boolean autoInactivatingEnabled = true;
	public static boolean isDisabled(java.lang.Class cl)
	{
		// With auto inactivation off, every class counts as enabled; otherwise Pind decides.
		if (autoInactivatingEnabled) return Pind.isDisabled(cl);
		return false;
	}
/**
 * Setter for property autoInactivatingEnabled.
 * @param newAutoInactivatingEnabled New value of property autoInactivatingEnabled.
 */
public void setAutoInactivatingEnabled(boolean newAutoInactivatingEnabled) {
	// An instance method that writes the static flag, so it changes isDisabled for all callers.
	autoInactivatingEnabled = newAutoInactivatingEnabled;
}

/**
 * Getter for property autoInactivatingEnabled.
 * @return Value of property autoInactivatingEnabled.
 */
public boolean isAutoInactivatingEnabled() {
	return autoInactivatingEnabled;
} 
}
