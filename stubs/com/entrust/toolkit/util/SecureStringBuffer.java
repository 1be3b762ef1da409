/*
 * Stand-in for the Entrust Java toolkit's SecureStringBuffer class: a password held as characters that the
 * holder wipes when done. The constructor copies the characters, because the caller clears its own buffer.
 */
package com.entrust.toolkit.util;

public class SecureStringBuffer
{
	private char[] i_chars;

	/**
	 * Copies the characters of the buffer. The second argument is accepted for the callers' signature; the copy
	 * does not depend on it.
	 */
	public SecureStringBuffer(StringBuffer sb, int iUnused)
	{
		i_chars = new char[sb.length()];
		sb.getChars(0, sb.length(), i_chars, 0);
	}

	/** Overwrites the characters with zeros. */
	public void wipe()
	{
		java.util.Arrays.fill(i_chars, '\0');
	}

	public String toString()
	{
		return new String(i_chars);
	}
}
