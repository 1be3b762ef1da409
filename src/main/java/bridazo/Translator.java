/*
 * Looks up user-facing text in the bridazo.Language resource bundle, in French when the "language"
 * system property equals F in any case and in English otherwise. Whichever overload runs first
 * loads the bundle and keeps it, so later changes to the property are ignored.
 */
package bridazo;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Translator
{	
	private static final String BUNDLE_NAME = "bridazo.Language";
	private static ResourceBundle RESOURCE_BUNDLE = null;

	public static String getString(String key)
	{
		try
		{
			if (RESOURCE_BUNDLE == null)
			{			
				if ((System.getProperty("language") != null) &&
					(System.getProperty("language").compareToIgnoreCase("F") == 0))
				{
					RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.FRENCH);
				}
				else
				{
					RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH);
				}
			}

			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key yields the key between exclamation marks, so "title" becomes "!title!"
			// instead of an exception.
			return '!' + key + '!';
		}
	}
	
	public static String getString(String key, int length)
	{
		try
		{
			String res = null;
			
			if (RESOURCE_BUNDLE == null)
			{			
				if ((System.getProperty("language") != null) &&
					(System.getProperty("language").compareToIgnoreCase("F") == 0))
				{
					RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.FRENCH);
				}
				else
				{
					RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH);
				}
			}

			// Text is padded but never cut, so "Dir" with length 6 becomes "Dir   ".
			res = RESOURCE_BUNDLE.getString(key);
			
			// pad with spaces up to the requested length
			for (int i=res.length(); i<length; i++)
				res = res + " ";
			
			return res;
		}
		catch (MissingResourceException e)
		{
			// This fallback is not padded to length.
			return '!' + key + '!';
		}
	}
	
}
