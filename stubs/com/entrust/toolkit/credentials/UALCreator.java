/*
 * Stand-in for the Entrust Java toolkit's UALCreator class: binds an EPF password to a UAL file so that a
 * server login needs no typed password. The stand-in UAL is a properties file (Epf, Ini, Password in Base64),
 * read back by the SFT client stand-in for signon "A". Unlike the product's, it is not tied to the machine:
 * protect it as the password itself.
 */
package com.entrust.toolkit.credentials;

import java.io.OutputStream;
import java.nio.CharBuffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import com.entrust.toolkit.User;
import com.entrust.toolkit.util.SecureStringBuffer;

public class UALCreator
{
	private String i_strIni;
	private String i_strEpf;
	private byte[] i_baPassword;

	/**
	 * Checks the password against the EPF; a wrong password throws "UserBadPasswordException: Incorrect Password".
	 */
	public UALCreator(String strIni, String strEpf, SecureStringBuffer password) throws Exception
	{
		char[] chars = password.toString().toCharArray();
		new User().login(strEpf, strIni, chars);
		ByteBuffer bb = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
		i_baPassword = new byte[bb.remaining()];
		bb.get(i_baPassword);
		java.util.Arrays.fill(chars, '\0');
		i_strIni = strIni;
		i_strEpf = strEpf;
	}

	/** Writes the UAL content to the stream and closes it. */
	public void bind(OutputStream os) throws Exception
	{
		Properties ual = new Properties();
		ual.setProperty("Ini", i_strIni);
		ual.setProperty("Epf", i_strEpf);
		ual.setProperty("Password", Base64.getEncoder().encodeToString(i_baPassword));
		java.util.Arrays.fill(i_baPassword, (byte) 0);
		try (OutputStream out = os)
		{
			ual.store(out, "Entrust UAL (stand-in)");
		}
	}
}
