/*
 * Sample class whose field layout Signature.main hashes and compares.
 */
package Sight.util.Caching;

import java.util.Collection;

class testObject
	{
	int ku;
	String kva;
	byte [] uar;
	private Collection mu;
	public void k()
		{}
	}
