/*
 * Stand-in for the Entrust Java toolkit's Version class: the version strings the program prints at start-up.
 */
package com.entrust.toolkit.util;

public class Version
{
	public static final String VERSION = "Entrust toolkit stand-in (JDK crypto)";

	public static final String JAVA_ENV_INFO = System.getProperty("java.vendor") + " Java " + System.getProperty("java.version");
}
