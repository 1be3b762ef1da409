/*
 * Stand-in for the Entrust Java toolkit's provider Initializer: the toolkit installs its security providers here.
 * The stand-ins use only the providers of the JDK, which are always installed, so there is nothing to set.
 */
package com.entrust.toolkit.security.provider;

public class Initializer
{
	private static final Initializer s_instance = new Initializer();

	public static Initializer getInstance()
	{
		return s_instance;
	}

	public void setProviders()
	{
	}
}
