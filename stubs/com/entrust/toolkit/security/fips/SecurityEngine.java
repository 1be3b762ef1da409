/*
 * Stand-in for the Entrust Java toolkit's SecurityEngine: switches the toolkit to its FIPS mode. The stand-ins
 * use the JDK algorithms in every mode (RSA-2048, AES-256, SHA-256), so FIPS mode changes nothing here.
 */
package com.entrust.toolkit.security.fips;

public class SecurityEngine
{
	public static void initialize(boolean bFipsMode)
	{
	}
}
