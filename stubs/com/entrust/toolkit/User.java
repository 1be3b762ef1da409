/*
 * Stand-in for the Entrust Java toolkit's User class: a user logged in from an Entrust profile (EPF).
 *
 * The stand-in EPF is a properties file:
 *   Profile=Version=4, ProfileType=StandIn, DN=<the user's DN>,
 *   PublicKey=<Base64 X.509 RSA key>,
 *   PrivateKey=<Base64 of the PKCS#8 RSA key sealed with AES-256-GCM>, IV=<Base64 GCM nonce>,
 *   Salt=<Base64>, Iterations=<n>: the AES key is PBKDF2WithHmacSHA256(password, Salt, Iterations).
 * A wrong password fails the GCM tag check.
 */
package com.entrust.toolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class User
{
	private static final int ITERATIONS = 65536;

	private String i_strEpf = null;
	private String i_strIni = null;
	private String i_strDn = null;
	private PrivateKey i_privateKey = null;

	/**
	 * Opens the EPF with the password. Throws "UserBadPasswordException: Incorrect Password" when the password
	 * does not open it.
	 */
	public void login(String strEpf, String strIni, char[] password) throws Exception
	{
		Properties epf = load(new File(strEpf));
		byte[] baKey;
		try
		{
			baKey = seal(Cipher.DECRYPT_MODE, password, epf, Base64.getDecoder().decode(epf.getProperty("PrivateKey")));
		}
		catch (GeneralSecurityException e)
		{
			throw new Exception("UserBadPasswordException: Incorrect Password");
		}
		i_privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(baKey));
		Arrays.fill(baKey, (byte) 0);
		i_strDn = epf.getProperty("DN");
		i_strEpf = strEpf;
		i_strIni = strIni;
	}

	public void logout()
	{
		i_privateKey = null;
	}

	public boolean isLoggedIn()
	{
		return i_privateKey != null;
	}

	public String getDN()
	{
		return i_strDn;
	}

	public String getEntrustIni()
	{
		return i_strIni;
	}

	public String getEpf()
	{
		return i_strEpf;
	}

	public PrivateKey getPrivateKey()
	{
		return i_privateKey;
	}

	/**
	 * Writes an EPF for the DN and key pair, its private key sealed under the password.
	 */
	public static void writeEpf(String strEpf, String strDn, KeyPair keyPair, char[] password) throws Exception
	{
		Properties epf = new Properties();
		byte[] baSalt = new byte[16];
		byte[] baIv = new byte[12];
		SecureRandom random = new SecureRandom();
		random.nextBytes(baSalt);
		random.nextBytes(baIv);
		epf.setProperty("Profile", "Version=4");
		epf.setProperty("ProfileType", "StandIn");
		epf.setProperty("DN", strDn);
		epf.setProperty("PublicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
		epf.setProperty("Salt", Base64.getEncoder().encodeToString(baSalt));
		epf.setProperty("IV", Base64.getEncoder().encodeToString(baIv));
		epf.setProperty("Iterations", Integer.toString(ITERATIONS));
		epf.setProperty("PrivateKey", Base64.getEncoder().encodeToString(
			seal(Cipher.ENCRYPT_MODE, password, epf, keyPair.getPrivate().getEncoded())));
		File file = new File(strEpf).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file))
		{
			epf.store(os, "Entrust profile (stand-in)");
		}
	}

	private static byte[] seal(int iMode, char[] password, Properties epf, byte[] baData) throws GeneralSecurityException
	{
		PBEKeySpec spec = new PBEKeySpec(password, Base64.getDecoder().decode(epf.getProperty("Salt")),
			Integer.parseInt(epf.getProperty("Iterations")), 256);
		byte[] baKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		spec.clearPassword();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(iMode, new SecretKeySpec(baKey, "AES"), new GCMParameterSpec(128, Base64.getDecoder().decode(epf.getProperty("IV"))));
		Arrays.fill(baKey, (byte) 0);
		return cipher.doFinal(baData);
	}

	private static Properties load(File file) throws Exception
	{
		Properties p = new Properties();
		try (InputStream is = new FileInputStream(file))
		{
			p.load(is);
		}
		return p;
	}
}
