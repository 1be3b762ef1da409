/*
 * Scans every .java file under src/main/java with regular expressions for the text keys passed as
 * literals to a langLib lookup, to small wrapper methods around one, or to Translator. It then
 * checks each key against the English and French resource bundles and the two Translator property
 * files. Keys whose lookup feeds parseInt must also hold only digits there. Any lookup whose key
 * is not a literal fails the test, because the scan cannot list its keys.
 */
package bridazo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every text key that the sources look up exists in the English and the French bundles.
 */
class LanguageBundleTest
{
	/**
	 * Group 1 holds the quoted key; either case of the leading letter and spaces around the dot
	 * and parentheses are accepted.
	 */
	private static final Pattern LANG_KEY = Pattern.compile("[lL]angLib\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]+)\"\\s*\\)");
	/**
	 * Matches a lookup whose first argument starts with something other than a quote, such as a
	 * variable or a method call.
	 */
	private static final Pattern LANG_BUILT_KEY = Pattern.compile("[lL]angLib\\s*\\.\\s*getString\\s*\\(\\s*[^\"\\s]");
	/**
	 * The \w* prefix lets prefixed names such as i_langLib match.
	 */
	private static final Pattern NUMBER_KEY = Pattern.compile("parseInt\\s*\\(\\s*\\w*[lL]angLib\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]+)\"");
	private static final Pattern TRANSLATOR_KEY = Pattern.compile("Translator\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]+)\"");
	// a small method that looks up its String parameter, e.g. text(String strKey) { return i_langLib.getString(strKey); }
	private static final Pattern WRAPPER = Pattern.compile("(\\w+)\\s*\\(\\s*String\\s+(\\w+)[^)]*\\)\\s*\\{[^{}]*?[lL]angLib\\s*\\.\\s*getString\\s*\\(\\s*\\2\\s*\\)[^{}]*\\}");

	@Test
	void everyKeyTheSourcesLookUpIsInBothLanguages() throws Exception
	{
		Set<String> langKeys = new TreeSet<>();
		Set<String> numberKeys = new TreeSet<>();
		Set<String> translatorKeys = new TreeSet<>();
		List<String> builtKeys = new ArrayList<>();
		// The path is relative, so the test must run with the project root as its working
		// directory.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java")))
		{
			// The cast turns the stream into an Iterable so a plain loop can call readAllBytes,
			// whose IOException a lambda could not throw.
			for (Path file : (Iterable<Path>)files.filter(p -> p.toString().endsWith(".java"))::iterator)
			{
				String strSource = new String(Files.readAllBytes(file), "UTF-8");
				collect(LANG_KEY, strSource, langKeys);
				collect(NUMBER_KEY, strSource, numberKeys);
				collect(TRANSLATOR_KEY, strSource, translatorKeys);
				// keys passed to a wrapper; the wrapper itself is then left out of the search for built keys
				StringBuilder rest = new StringBuilder(strSource);
				List<Pattern> built = new ArrayList<>(List.of(LANG_BUILT_KEY));
				Matcher w = WRAPPER.matcher(strSource);
				while (w.find())
				{
					// Blanking with spaces of the same length keeps every offset in rest aligned
					// with strSource, and stops the wrapper's own getString(strKey) from counting
					// as a built key.
					rest.replace(w.start(), w.end(), " ".repeat(w.end() - w.start()));
					// The \b stops a wrapper named text from matching inside context("...").
					collect(Pattern.compile("\\b" + w.group(1) + "\\s*\\(\\s*\"([^\"]+)\""), strSource, langKeys);
					built.add(Pattern.compile("\\b" + w.group(1) + "\\s*\\(\\s*[^\"\\s)]"));
				}
				for (Pattern pattern : built)
				{
					Matcher m = pattern.matcher(rest);
					while (m.find())
						builtKeys.add(file.getFileName() + ": " + m.group());
				}
			}
		}
		// These floors fail the test when a moved folder or a changed call style leaves the scan
		// nearly empty, which would let the bundle checks pass with nothing to check.
		assertTrue(langKeys.size() > 400, "scan found " + langKeys.size() + " keys");
		assertTrue(translatorKeys.size() > 20, "scan found " + translatorKeys.size() + " Translator keys");
		// a key built at run time cannot be checked here: its expansions must be listed by hand
		assertEquals(List.of(), builtKeys);

		for (String strLanguage : new String[] {"E", "F"})
		{
			// loaded as SftSecTran loads it
			ResourceBundle bundle = ResourceBundle.getBundle("bridazo.Language-" + strLanguage);
			Set<String> missing = new TreeSet<>(langKeys);
			missing.removeAll(bundle.keySet());
			assertEquals(Set.of(), missing, "keys missing in Language-" + strLanguage);
			// getString throws MissingResourceException for an absent key, so a number key missing
			// from a bundle also fails here.
			for (String strKey : numberKeys)
				assertTrue(bundle.getString(strKey).matches("\\d+"), strKey + " in Language-" + strLanguage + " is not a number");
		}

		for (String strFile : new String[] {"Language.properties", "Language_fr.properties"})
		{
			Properties props = new Properties();
			// The name is resolved relative to the bridazo package; a null stream means the file
			// is not on the test classpath.
			try (InputStream in = getClass().getResourceAsStream(strFile))
			{
				assertNotNull(in, strFile);
				props.load(in);
			}
			Set<String> missing = new TreeSet<>(translatorKeys);
			missing.removeAll(props.stringPropertyNames());
			assertEquals(Set.of(), missing, "keys missing in " + strFile);
		}
	}

	/**
	 * Adds group 1 of every match; the set drops repeats of a key.
	 */
	private static void collect(Pattern pattern, String strSource, Set<String> keys)
	{
		Matcher m = pattern.matcher(strSource);
		while (m.find())
			keys.add(m.group(1));
	}
}
