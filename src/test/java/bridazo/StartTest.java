package bridazo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start as a service with name=value arguments and no profile: the program stops with its message
 * (naming the default profile file) instead of waiting on the first-run setup dialog.
 */
class StartTest
{
	@TempDir
	File i_home;

	@Test
	void serviceWithoutProfileStopsWithMessage() throws Exception
	{
		File err = new File(i_home, "err.txt");
		// A separate JVM with the same class path keeps the program's exit and its user.home away
		// from the test JVM. The empty temporary home holds no profile.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "-Drunasservice=yes",
				"-Duser.home=" + i_home.getAbsolutePath(), "-Dhome=" + i_home.getAbsolutePath(),
				"bridazo.SftSecTranApp", "guimode=no", "interactive=no")
				.redirectOutput(new File(i_home, "out.txt")).redirectError(err).start();
		boolean bEnded = p.waitFor(60, TimeUnit.SECONDS);
		// Kills a process left waiting so that it does not outlive the test.
		if (!bEnded) p.destroyForcibly();

		assertTrue(bEnded, "the service start waits on a dialog");
		assertEquals(255, p.exitValue());
		String strErr = new String(Files.readAllBytes(err.toPath()));
		assertTrue(strErr.contains("Running as a service requires that the client parameters exist"), strErr);
		assertTrue(strErr.contains(new File(i_home, "sftclient20.properties").getAbsolutePath()), strErr);
	}
}
