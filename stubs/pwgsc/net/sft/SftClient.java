/*
 * Stand-in for the PWGSC SFT client API (pwgsc.net.sft.SftClient): logging, Entrust credentials and login,
 * the SFT server session and the securing of files, with the JDK only.
 *
 * The SFT server and the Entrust directory are one folder, named in the Entrust INI by "SftServerRoot=<folder>"
 * (a relative folder is taken from the INI's own folder):
 *   server.properties                dn=<server DN>, and the s_ server parameters handed to the clients
 *   receipt.last                     the last receipt time issued (updated under a file lock)
 *   users/<SFTID>/user.properties    a registered user (13-character SFT id): dn, refnum, authcode; once an EPF
 *                                    was created also publickey (Base64 X.509) and keybackup (Base64 PKCS#8)
 *   users/<SFTID>/clientparms.txt    the client parameters the user saved on the server
 *   users/<SFTID>/mailbox/           data files and receipts waiting for the user, named
 *                                    P.FROMSFTID.T.'fileName'.receiptNumber.TOSFTID (T = F data, R/S/V receipts)
 * A secured file is: "SFTSEC1", signer DN, recipient DN, RSA-OAEP wrapped AES-256 key, IV, SHA256withRSA
 * signature of the plain data, then the AES/CBC encrypted data.
 */
package pwgsc.net.sft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import com.entrust.toolkit.User;
import com.entrust.toolkit.util.SecureStringBuffer;

public class SftClient
{
	// The product loads the toolkit's util package with the API, and its version is read from that package.
	private static final Class<?> s_toolkitUtil = SecureStringBuffer.class;

	private static final Object s_receiptLock = new Object();

	private static final String RECEIPT_TYPES = "RSACVv";

	private static final String OAEP = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

	private int i_iTraceLevel = 0;

	private PrintStream i_log = null;

	private File i_logFile = null;

	private long i_lLogMaxBytes = 0;

	private boolean i_bLogToSysout = true;

	private User i_user = null;

	private String i_strEpf = null;

	private File i_root = null;

	private File i_userDir = null;

	private String i_strUserDn = null;

	public SftClient()
	{
	}

	// ---------------------------------------------------------------- logging

	/** Bits 1, 2 and 4 enable the API's own level 1, 2 and 3 trace lines. */
	public void sftSetTraceLevel(int iTraceLevel)
	{
		i_iTraceLevel = iTraceLevel;
	}

	/** Writes the log to the file; it is renamed to "<file>.bak" when it grows past iMaxBytes (0: no limit). */
	public synchronized void sftStartLog(String strFile, int iMaxBytes, boolean bAppend) throws Exception
	{
		sftStopLog(true);
		i_logFile = new File(strFile).getAbsoluteFile();
		i_logFile.getParentFile().mkdirs();
		i_lLogMaxBytes = iMaxBytes;
		i_log = new PrintStream(new FileOutputStream(i_logFile, bAppend), true);
	}

	/** Closes the log; later lines go to stdout if bToSysout, else nowhere. */
	public synchronized void sftStopLog(boolean bToSysout)
	{
		if (i_log != null)
		{
			i_log.close();
		}
		i_log = null;
		i_bLogToSysout = bToSysout;
	}

	public synchronized void sftWriteToLog(String s)
	{
		String strLine = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ").format(new Date()) + s;
		if (i_log == null)
		{
			if (i_bLogToSysout)
			{
				System.out.println(strLine);
			}
			return;
		}
		i_log.println(strLine);
		if (i_lLogMaxBytes > 0 && i_logFile.length() >= i_lLogMaxBytes)
		{
			i_log.close();
			File bak = new File(i_logFile.getPath() + ".bak");
			bak.delete();
			i_logFile.renameTo(bak);
			try
			{
				i_log = new PrintStream(new FileOutputStream(i_logFile), true);
			}
			catch (FileNotFoundException e)
			{
				i_log = null;
				System.out.println("SftClient: log file cannot be reopened: " + e);
			}
		}
	}

	/** Writes the message and a hex dump of the first iLength bytes. */
	public void sftWriteToLog(String strMessage, byte[] baData, int iLength)
	{
		StringBuilder sb = new StringBuilder(strMessage);
		for (int i = 0; baData != null && i < Math.min(iLength, baData.length); i++)
		{
			sb.append(i % 16 == 0 ? String.format("%n  %08x ", i) : " ").append(String.format("%02x", baData[i]));
		}
		sftWriteToLog(sb.toString());
	}

	private void trace(int iBit, String s)
	{
		if ((i_iTraceLevel & iBit) != 0)
		{
			sftWriteToLog("SftClient: " + s);
		}
	}

	// ---------------------------------------------------------------- Entrust credentials and login

	/** Creates a key pair for the registered user, writes the EPF and publishes the public key (keeping a backup). */
	public void sftCreateEPF(String strIni, StringBuffer refNo, StringBuffer authCode, StringBuffer pwd, String strEpf,
		boolean bV1KeyPair) throws Exception
	{
		File userDir = findRegisteredUser(strIni, refNo, authCode);
		Properties user = load(new File(userDir, "user.properties"));
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		writeEpf(strEpf, user.getProperty("dn"), keyPair, pwd);
		user.setProperty("publickey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
		user.setProperty("keybackup", Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
		store(user, new File(userDir, "user.properties"));
		trace(1, "EPF created for " + user.getProperty("dn") + ": " + strEpf);
	}

	/** Issues the EPF again for the registered user's existing keys, under the new password. */
	public void sftRecoverEPF(String strIni, StringBuffer refNo, StringBuffer authCode, StringBuffer pwd, String strEpf,
		boolean bV1KeyPair) throws Exception
	{
		Properties user = load(new File(findRegisteredUser(strIni, refNo, authCode), "user.properties"));
		if (user.getProperty("keybackup") == null)
		{
			throw new Exception("No keys to recover for " + user.getProperty("dn") + ": create the EPF first");
		}
		KeyFactory factory = KeyFactory.getInstance("RSA");
		KeyPair keyPair = new KeyPair(publicKey(user),
			factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(user.getProperty("keybackup")))));
		writeEpf(strEpf, user.getProperty("dn"), keyPair, pwd);
		trace(1, "EPF recovered for " + user.getProperty("dn") + ": " + strEpf);
	}

	public void sftCreateToken(String strIni, StringBuffer refNo, StringBuffer authCode, StringBuffer pwd, String strP11Lib,
		String strEntrustPath, String strEntrustUser, boolean bV1KeyPair) throws Exception
	{
		throw new Exception("TokenException: no token present (" + strP11Lib + ")");
	}

	public void sftRecoverToken(String strIni, StringBuffer refNo, StringBuffer authCode, StringBuffer pwd, String strP11Lib,
		String strEntrustPath, String strEntrustUser, boolean bV1KeyPair) throws Exception
	{
		throw new Exception("TokenException: no token present (" + strP11Lib + ")");
	}

	/**
	 * Logs the user in from the EPF with the supplied password, else (signon "A") with the password of the UAL
	 * file beside the EPF, else with a password typed in a dialog. Returns a copy of the password used.
	 */
	public SecureStringBuffer sftLogIntoEntrust(String strEpf, String strIni, boolean bAllowOffline, boolean bKeyManagement,
		String strSignon, boolean bEnglish, boolean bChangePassword, String strDialogTitle, String strEntrustLib,
		String strTokenLib, String strCspLocation, boolean bFips, SecureStringBuffer suppliedPwd) throws Exception
	{
		if (strIni == null || !new File(strIni).isFile())
		{
			throw new Exception("Entrust INI does not exist: " + strIni);
		}
		if (strEpf == null || !new File(strEpf).isFile())
		{
			throw new Exception("epf file specified does not exist: " + strEpf);
		}
		char[] password;
		if (suppliedPwd != null)
		{
			password = suppliedPwd.toString().toCharArray();
		}
		else if (strSignon != null && strSignon.startsWith("A"))
		{
			File ual = new File(strEpf.substring(0, strEpf.length() - 3) + "ual");
			if (!ual.isFile())
			{
				throw new FileNotFoundException(ual.getPath() + " (The system cannot find the file specified)");
			}
			CharBuffer cb = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(Base64.getDecoder().decode(load(ual).getProperty("Password"))));
			password = new char[cb.remaining()];
			cb.get(password);
		}
		else
		{
			JPasswordField field = new JPasswordField(20);
			Object[] message = { bEnglish ? "Password for " + new File(strEpf).getName() + ":"
				: "Mot de passe pour " + new File(strEpf).getName() + " :", field };
			if (JOptionPane.showConfirmDialog(null, message, strDialogTitle, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			{
				throw new Exception("UserCancelledException: login cancelled");
			}
			password = field.getPassword();
		}
		try
		{
			User user = new User();
			user.login(strEpf, strIni, password);
			i_user = user;
			i_strEpf = strEpf;
			trace(1, "logged in: " + user.getDN());
			return new SecureStringBuffer(new StringBuffer(password.length).append(password), 0);
		}
		finally
		{
			Arrays.fill(password, '\0');
		}
	}

	public User sftGetEntrustUser()
	{
		return i_user;
	}

	public String sftGetEntrustProfileUsed()
	{
		return i_strEpf;
	}

	public void sftLogoff() throws Exception
	{
		if (i_user != null)
		{
			i_user.logout();
		}
		sftDisconnect();
	}

	// ---------------------------------------------------------------- SFT server session

	/** Connects to the server folder of the user's Entrust INI; ip and port are only logged. */
	public void sftConnect(String strIp, String strPort, String strServerDn, User user) throws Exception
	{
		if (user == null || !user.isLoggedIn())
		{
			throw new Exception("sftConnect: the Entrust user is not logged in");
		}
		File root = serverRoot(user.getEntrustIni());
		if (!new File(root, "server.properties").isFile())
		{
			throw new Exception("sftConnect: cannot reach the SFT server " + strIp + ":" + strPort + " (no server folder " + root + ")");
		}
		String strDn = load(new File(root, "server.properties")).getProperty("dn", "");
		if (!strDn.equalsIgnoreCase(strServerDn))
		{
			throw new Exception("sftConnect: the server at " + strIp + ":" + strPort + " is " + strDn + ", not " + strServerDn);
		}
		File userDir = findUserByDn(root, user.getDN());
		if (userDir == null)
		{
			throw new Exception("sftConnect: " + user.getDN() + " is not registered on " + strDn);
		}
		i_root = root;
		i_userDir = userDir;
		i_strUserDn = load(new File(userDir, "user.properties")).getProperty("dn");
		trace(1, "connected to " + strDn + " (" + strIp + ":" + strPort + ") as " + userDir.getName());
	}

	public void sftDisconnect()
	{
		if (i_root != null)
		{
			trace(1, "disconnected");
		}
		i_root = null;
		i_userDir = null;
		i_strUserDn = null;
	}

	public boolean sftIsConnected()
	{
		return i_root != null;
	}

	public String sftGetEntrustName() throws Exception
	{
		checkConnected();
		return i_strUserDn;
	}

	/** "<SFTID> <DN>" for every registered user, joined by "\n\r". */
	public String sftGetAddressList() throws Exception
	{
		checkConnected();
		StringBuilder sb = new StringBuilder();
		for (File dir : userDirs(i_root))
		{
			sb.append(sb.length() > 0 ? "\n\r" : "").append(dir.getName()).append(' ')
				.append(load(new File(dir, "user.properties")).getProperty("dn"));
		}
		return sb.toString();
	}

	/** The server's s_ parameters, then "[Client]", then the user's saved client parameters. */
	public String sftGetClientParms() throws Exception
	{
		checkConnected();
		Properties server = load(new File(i_root, "server.properties"));
		StringBuilder sb = new StringBuilder("[Server]\n");
		for (String strKey : new TreeSet<String>(server.stringPropertyNames()))
		{
			if (strKey.startsWith("s_"))
			{
				sb.append(strKey).append('=').append(server.getProperty(strKey)).append('\n');
			}
		}
		sb.append("[Client]\n");
		File saved = new File(i_userDir, "clientparms.txt");
		if (saved.isFile())
		{
			sb.append(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		}
		trace(4, "client parms: " + sb);
		return sb.toString();
	}

	public void sftSetClientParms(String strParms) throws Exception
	{
		checkConnected();
		Files.write(new File(i_userDir, "clientparms.txt").toPath(), strParms.getBytes(StandardCharsets.UTF_8));
		trace(1, "client parms saved");
	}

	/** "<size> <SFT name>" for each file waiting in the user's mailbox. */
	public String[] sftGetFileList() throws Exception
	{
		checkConnected();
		List<String> list = new ArrayList<String>();
		File[] files = new File(i_userDir, "mailbox").listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (!files[i].getName().startsWith("."))
			{
				list.add(files[i].length() + " " + files[i].getName());
			}
		}
		list.sort(null);
		return list.toArray(new String[0]);
	}

	/** Puts the file in the recipient's mailbox under a new receipt number and an R receipt in the sender's. */
	public String sftSendFile(String strLocalFile, String strFileName, String strToSftId, int iPriority, String strArchive,
		String strTracking) throws Exception
	{
		checkConnected();
		File toDir = new File(i_root, "users" + File.separator + strToSftId);
		if (strToSftId.length() != 13 || !new File(toDir, "user.properties").isFile())
		{
			throw new Exception("-2 unknown recipient: " + strToSftId);
		}
		String strReceipt = nextReceiptNumber();
		String strFrom = i_userDir.getName();
		String strName = iPriority + "." + strFrom + ".F.'" + strFileName + "'." + strReceipt + "." + strToSftId;
		long lSize = new File(strLocalFile).length();
		deliver(toDir, strName, new File(strLocalFile), null);
		Properties r = new Properties();
		r.setProperty("ReceiptNumber", strReceipt);
		r.setProperty("From", i_strUserDn);
		r.setProperty("To", load(new File(toDir, "user.properties")).getProperty("dn"));
		r.setProperty("Sent", now());
		r.setProperty("FileName", strFileName);
		r.setProperty("size", Long.toString(lSize));
		r.setProperty("archived", String.valueOf(strArchive));
		r.setProperty("OriginalFileName", strFileName);
		r.setProperty("OriginalFileSize", Long.toString(lSize));
		r.setProperty("TrackingNumber", String.valueOf(strTracking));
		deliver(i_userDir, receiptName(strName, 'R'), null, r);
		trace(1, "sent " + strName);
		return strReceipt;
	}

	/** Copies a mailbox file to the local file and removes it; a data file gives the sender an S receipt. */
	public long sftReceiveFile(String strSftName, String strLocalFile) throws Exception
	{
		checkConnected();
		File file = new File(i_userDir, "mailbox" + File.separator + strSftName);
		if (!file.isFile())
		{
			throw new Exception("-3 file not found on the server: " + strSftName);
		}
		Files.copy(file.toPath(), new File(strLocalFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
		long lSize = file.length();
		File fromDir = new File(i_root, "users" + File.separator + strSftName.substring(2, 15));
		if (RECEIPT_TYPES.indexOf(strSftName.charAt(16)) < 0 && fromDir.isDirectory())
		{
			Properties s = new Properties();
			s.setProperty("ReceiptFrom", i_userDir.getName());
			s.setProperty("ReceiptNumber", receiptNumber(strSftName));
			s.setProperty("SignedBy", i_strUserDn);
			s.setProperty("SignedDate", now());
			s.setProperty("ForFile", strSftName.substring(19, strSftName.lastIndexOf("'.")));
			s.setProperty("SizeReceived", Long.toString(lSize));
			deliver(fromDir, receiptName(strSftName, 'S'), null, s);
		}
		Files.delete(file.toPath());
		trace(1, "received " + strSftName);
		return lSize;
	}

	/** Gives the sender of the file a V receipt with the verify status ("0" = verified). */
	public void sftSetVerifyStatus(String strSftName, String strStatus, String strMessage) throws Exception
	{
		checkConnected();
		File fromDir = new File(i_root, "users" + File.separator + strSftName.substring(2, 15));
		Properties v = new Properties();
		v.setProperty("FileName", strSftName.substring(19, strSftName.lastIndexOf("'.")));
		v.setProperty("ServerSftId", strSftName.substring(2, 15));
		v.setProperty("VerifyServerSftId", i_userDir.getName());
		v.setProperty("VerifyServerDn", i_strUserDn);
		v.setProperty("By", i_strUserDn);
		v.setProperty("Date", now());
		v.setProperty("Status", strStatus);
		v.setProperty("StatusMessage", strMessage == null ? "" : strMessage);
		deliver(fromDir, receiptName(strSftName, 'V'), null, v);
		trace(1, "verify status " + strStatus + " for " + strSftName);
	}

	// ---------------------------------------------------------------- securing files

	/** Signs the file with the user's key and encrypts it for the recipient's published key. */
	public void sftSecureFile(User user, String strInFile, String strOutFile, String strRecipientDn) throws Exception
	{
		PublicKey recipientKey = publishedKey(serverRoot(user.getEntrustIni()), strRecipientDn);
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(user.getPrivateKey());
		try (InputStream is = new FileInputStream(strInFile))
		{
			copy(is, null, signature);
		}
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(256);
		SecretKey key = generator.generateKey();
		byte[] baIv = new byte[16];
		new SecureRandom().nextBytes(baIv);
		Cipher rsa = Cipher.getInstance(OAEP);
		rsa.init(Cipher.WRAP_MODE, recipientKey);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(baIv));
		try (InputStream is = new FileInputStream(strInFile);
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(strOutFile))))
		{
			dos.writeUTF("SFTSEC1");
			dos.writeUTF(user.getDN());
			dos.writeUTF(strRecipientDn);
			writeBlock(dos, rsa.wrap(key));
			writeBlock(dos, baIv);
			writeBlock(dos, signature.sign());
			try (OutputStream cos = new CipherOutputStream(dos, aes))
			{
				copy(is, cos, null);
			}
		}
		catch (Exception e)
		{
			new File(strOutFile).delete();
			throw e;
		}
		trace(1, "secured " + strInFile + " for " + strRecipientDn);
	}

	/** Decrypts the file with the user's key and checks the signer's signature; returns the signer's DN. */
	public String sftVerifyFile(User user, String strInFile, String strOutFile) throws Exception
	{
		try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(strInFile))))
		{
			if (!"SFTSEC1".equals(dis.readUTF()))
			{
				throw new Exception("not a secured file: " + strInFile);
			}
			String strSigner = dis.readUTF();
			dis.readUTF();
			byte[] baWrappedKey = readBlock(dis);
			byte[] baIv = readBlock(dis);
			byte[] baSignature = readBlock(dis);
			Cipher rsa = Cipher.getInstance(OAEP);
			rsa.init(Cipher.UNWRAP_MODE, user.getPrivateKey());
			Key key = rsa.unwrap(baWrappedKey, "AES", Cipher.SECRET_KEY);
			Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(baIv));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(publishedKey(serverRoot(user.getEntrustIni()), strSigner));
			try (OutputStream os = new BufferedOutputStream(new FileOutputStream(strOutFile)))
			{
				copy(new CipherInputStream(dis, aes), os, signature);
			}
			if (!signature.verify(baSignature))
			{
				throw new Exception("signature of " + strSigner + " does not verify: " + strInFile);
			}
			trace(1, "verified " + strInFile + ", signed by " + strSigner);
			return strSigner;
		}
		catch (Exception e)
		{
			new File(strOutFile).delete();
			throw e;
		}
	}

	// ---------------------------------------------------------------- helpers

	private void checkConnected() throws Exception
	{
		if (i_root == null)
		{
			throw new Exception("not connected to the SFT server");
		}
	}

	/** The server folder named by "SftServerRoot=" in the INI, read as lines so that Windows paths stay intact. */
	private static File serverRoot(String strIni) throws Exception
	{
		if (strIni == null || !new File(strIni).isFile())
		{
			throw new Exception("Entrust INI does not exist: " + strIni);
		}
		for (String strLine : Files.readAllLines(new File(strIni).toPath(), StandardCharsets.ISO_8859_1))
		{
			int iEquals = strLine.indexOf('=');
			if (iEquals > 0 && strLine.substring(0, iEquals).trim().equalsIgnoreCase("SftServerRoot"))
			{
				File root = new File(strLine.substring(iEquals + 1).trim());
				return root.isAbsolute() ? root : new File(new File(strIni).getAbsoluteFile().getParentFile(), root.getPath());
			}
		}
		throw new Exception("SftServerRoot is not set in " + strIni);
	}

	private static List<File> userDirs(File root)
	{
		List<File> list = new ArrayList<File>();
		File[] dirs = new File(root, "users").listFiles();
		for (int i = 0; dirs != null && i < dirs.length; i++)
		{
			if (dirs[i].getName().length() == 13 && new File(dirs[i], "user.properties").isFile())
			{
				list.add(dirs[i]);
			}
		}
		list.sort(null);
		return list;
	}

	private static File findUserByDn(File root, String strDn) throws Exception
	{
		for (File dir : userDirs(root))
		{
			if (load(new File(dir, "user.properties")).getProperty("dn", "").equalsIgnoreCase(strDn))
			{
				return dir;
			}
		}
		return null;
	}

	private static File findRegisteredUser(String strIni, StringBuffer refNo, StringBuffer authCode) throws Exception
	{
		for (File dir : userDirs(serverRoot(strIni)))
		{
			Properties user = load(new File(dir, "user.properties"));
			if (user.getProperty("refnum", "").equals(refNo.toString().trim())
				&& user.getProperty("authcode", "").equals(authCode.toString().trim()))
			{
				return dir;
			}
		}
		throw new Exception("Invalid reference number or authorization code");
	}

	private static void writeEpf(String strEpf, String strDn, KeyPair keyPair, StringBuffer pwd) throws Exception
	{
		char[] password = new char[pwd.length()];
		pwd.getChars(0, pwd.length(), password, 0);
		try
		{
			User.writeEpf(strEpf, strDn, keyPair, password);
		}
		finally
		{
			Arrays.fill(password, '\0');
		}
	}

	private static PublicKey publicKey(Properties user) throws Exception
	{
		return KeyFactory.getInstance("RSA").generatePublic(
			new X509EncodedKeySpec(Base64.getDecoder().decode(user.getProperty("publickey"))));
	}

	private static PublicKey publishedKey(File root, String strDn) throws Exception
	{
		File dir = findUserByDn(root, strDn);
		Properties user = dir == null ? null : load(new File(dir, "user.properties"));
		if (user == null || user.getProperty("publickey") == null)
		{
			throw new Exception("no published public key for " + strDn);
		}
		return publicKey(user);
	}

	/** A strictly increasing server time in ms, as "%010d.%03d" (seconds.milliseconds). */
	private String nextReceiptNumber() throws Exception
	{
		synchronized (s_receiptLock)
		{
			try (FileChannel channel = FileChannel.open(new File(i_root, "receipt.last").toPath(), StandardOpenOption.CREATE,
				StandardOpenOption.READ, StandardOpenOption.WRITE); FileLock lock = channel.lock())
			{
				ByteBuffer buffer = ByteBuffer.allocate(32);
				channel.read(buffer, 0);
				String strLast = new String(buffer.array(), 0, buffer.position(), StandardCharsets.US_ASCII).trim();
				long lTime = Math.max(System.currentTimeMillis(), strLast.isEmpty() ? 0 : Long.parseLong(strLast) + 1);
				channel.truncate(0);
				channel.write(ByteBuffer.wrap(Long.toString(lTime).getBytes(StandardCharsets.US_ASCII)), 0);
				return String.format("%010d.%03d", lTime / 1000, lTime % 1000);
			}
		}
	}

	private static String receiptNumber(String strSftName)
	{
		return strSftName.substring(strSftName.lastIndexOf("'.") + 2, strSftName.length() - 14);
	}

	/** The SFT name with the type letter (char 16) replaced. */
	private static String receiptName(String strSftName, char cType)
	{
		return strSftName.substring(0, 16) + cType + strSftName.substring(17);
	}

	/** Puts a copy of the file, or the properties, into the user's mailbox, atomically. */
	private static void deliver(File userDir, String strName, File source, Properties content) throws Exception
	{
		File mailbox = new File(userDir, "mailbox");
		mailbox.mkdirs();
		File tmp = File.createTempFile(".tmp-", "", mailbox);
		try
		{
			if (source != null)
			{
				Files.copy(source.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			else
			{
				store(content, tmp);
			}
			Files.move(tmp.toPath(), new File(mailbox, strName).toPath(), StandardCopyOption.ATOMIC_MOVE);
		}
		finally
		{
			tmp.delete();
		}
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	private static void copy(InputStream is, OutputStream os, Signature signature) throws Exception
	{
		byte[] buffer = new byte[65536];
		int iRead;
		while ((iRead = is.read(buffer)) > 0)
		{
			if (signature != null)
			{
				signature.update(buffer, 0, iRead);
			}
			if (os != null)
			{
				os.write(buffer, 0, iRead);
			}
		}
	}

	private static void writeBlock(DataOutputStream dos, byte[] baData) throws Exception
	{
		dos.writeInt(baData.length);
		dos.write(baData);
	}

	private static byte[] readBlock(DataInputStream dis) throws Exception
	{
		int iLength = dis.readInt();
		if (iLength < 0 || iLength > 65536)
		{
			throw new Exception("not a secured file");
		}
		byte[] baData = new byte[iLength];
		dis.readFully(baData);
		return baData;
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

	private static void store(Properties p, File file) throws Exception
	{
		try (OutputStream os = new FileOutputStream(file))
		{
			p.store(os, null);
		}
	}
}
