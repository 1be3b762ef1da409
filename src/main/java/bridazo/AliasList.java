package bridazo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JOptionPane;

/*
 * This class implements the AliasList.
 * 
 * This Alias list is maintained in a persistent file. In the case of this
 * program, by maintaining the list as a properties file, the IO becomes trivial
 * and therefore the substance of this routine is in the processing of the
 * Alias.
 */
public class AliasList {

  public AliasList() { }
  
  /**
   * Opens the list at once, so a load or create failure propagates out of the constructor.
   */
  public AliasList(String strListFile) throws Exception { setListFile(strListFile); }
  
  private Properties i_listProperties = new Properties();
  private File i_listFile = null;
  private boolean i_bOpen = false;

  /**
   * Opens a list file. If the file does not exist, it is created.
   * @param strListFile The name of the list file.
   * @throws Exception If the file cannot be loaded or created.
   */
  void setListFile(String strListFile) throws Exception
  {
    // i_listFile is assigned before loading or creating, so it stays set even when that step
    // throws and i_bOpen remains false.
    i_listFile = new File(strListFile);
    if (i_listFile.exists() == true)
    {
      loadProperties(i_listFile);
    }
    else  // create the file
    {
      // i_listProperties is not cleared here, so a second open merges the new file into the
      // current entries, or writes the current entries into a newly created file.
      saveProperties(i_listFile);
    }
    // Mode is open.
    i_bOpen = true;
  }

  /**
   * Clears the list and marks it as closed.
   */
  void close()
  {
    // After close, setAlias does nothing because i_listFile is null, and getAlias returns the key
    // itself.
    i_listFile = null;
    i_listProperties.clear();
    // Not OPEN.
    i_bOpen = false;
  }

  /**
   * Stores the properties to the list file.
   * @param listFile Output file to store the properties to.
   * @throws Exception Vanilla exception for any problems writing the file.
   */
  private void saveProperties(File listFile) throws Exception
  {
    // store rewrites the whole file each time, with "SftAlias" as the header comment.
    try (FileOutputStream fio = new FileOutputStream(listFile))
    {
      i_listProperties.store(fio, "SftAlias");
    }
    catch (Exception e)
    {
      // The underlying cause is only printed; the thrown exception carries a fixed message.
      System.out.println("AliasList: saveProperties(): Exception: " + e.getMessage());
      throw new Exception("AliasList: saveProperties: Unable to save alias parameters.");
    }
  }

  /**
   * Loads the properties of the list file.
   * @param listFile Input file to load the properties from.
   * @throws Exception Vanilla exception for any problems opening file.
   */
  private void loadProperties(File listFile) throws Exception
  {
    try (FileInputStream fio = new FileInputStream (listFile))
    {
      i_listProperties.load(fio);
    }
    catch(Exception e)
    {
      System.out.println("AliasList: loadProperties(): no properties.");
      throw new Exception("AliasList: loadProperties: Unable to load client parameters.");
    }
  }

  /**
   * Debugging routine for printing the properties to stdout.
   *
   */
  void print()
  {
    System.out.println("AliasList: print(): AliasList values: \n");
    i_listProperties.list(System.out);
  }

  /**
   * Save failures are shown in a dialog and not rethrown, so setAlias returns normally even when
   * nothing was written.
   */
  private void savePropertyValues()
  {
    try
    {
      saveProperties(i_listFile);
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "AliasList: savePropertyValues(): Unable to save the alias properties.");
    }
  }

  /**
   * Retrieves the key whose (trimmed) alias equals the given value.
   * @param propertyValue The alias to look for.
   * @return The matching key, or the given value if none is found.
   */
  private String retrieveKey(String propertyValue)
  {
    // This is a linear scan in hash order, so when two keys share an alias, which key comes back
    // is not fixed.
    Enumeration<?> e = i_listProperties.propertyNames();
    while (e.hasMoreElements() == true)
    {
        String strPropertyName = ((String )(e.nextElement()));
        String strAlias = i_listProperties.getProperty(strPropertyName);
        // Stored aliases are trimmed before comparing, but propertyValue is not, so a search value
        // with surrounding blanks never matches.
        strAlias = strAlias.trim();
        if (strAlias.compareTo(propertyValue) == 0)
        {
          return strPropertyName;
        }
    }
    // With no match the input comes back unchanged, so callers cannot tell a miss from a key that
    // equals the alias.
    return propertyValue;
  }

  /**
   * Returns the entire list as "key = alias;" pairs.
   * @return A concatenation of the key versus alias name, or null if the list is not open.
   */
  private String retrieveList()
  {
    // Returns null when the list is not open, and "" when it is open but empty.
    if (i_bOpen == false)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    Enumeration<?> e = i_listProperties.propertyNames();
    while (e.hasMoreElements() == true)
    {
        String strPropertyName = ((String )(e.nextElement()));
        String strAlias = i_listProperties.getProperty(strPropertyName);
        // Entries are appended unescaped in hash order; for example, keys A and B with aliases x
        // and y give "A = x;B = y;" or "B = y;A = x;".
        sb.append(strPropertyName + " = " + strAlias + ";");
    }
    return sb.toString();
  }

  /**
   * All public operations pass through this synchronized method, so reads, edits and saves never
   * interleave. An unknown command returns null.
   */
  private synchronized String command(char command, String key, String defaultValue)
  {
    if (command == 'g') // getAlias.
    {
      // Reads ignore i_bOpen.
      return i_listProperties.getProperty(key, defaultValue);
    }
    else if (command == 'r') // retrieveKey
    {
      return retrieveKey(key);
    }
    else if (command == 'l') // return List
    {
      return retrieveList();
    }
    else if (command == 's') // setAlias
    {
      if (i_listFile == null)
      {
        return null;
      }
      // For 's', defaultValue is the new alias and must not be null. A blank or whitespace-only
      // alias removes the key. Other aliases are stored untrimmed.
      if (defaultValue.trim().length() == 0)  // a blank alias removes the alias
      {
        i_listProperties.remove(key);
      }
      else
      {
        i_listProperties.setProperty(key, defaultValue);
      }
      // The file is rewritten even when the key to remove did not exist.
      savePropertyValues();
    }
    return null;
  }

  /**
   * Retrieves the alias name given the key.
   * @param strKey The key to look up.
   * @return The given Alias name, or the key if none is set.
   */
  String getAlias(String strKey)
  {
    // The key is passed as the default, so an unaliased key displays as itself.
    return command('g', strKey, strKey);
  }

  /**
  * Get a concatenated list of all the key alias elements.
  * @return The list of key to Alias
   */
  String getList() { return command('l',null, null); }

  /**
   * Sets the alias name for the given key and saves the list.
   * @param strKey The key
   * @param strValue The alias name
   */
  void setAlias(String strKey, String strValue) { command('s', strKey,strValue); }

  /**
   * Retrieves the key-value when the alias is specified.
   * @param strAlias The alias to look for.
   * @return The key value, or the alias if none is found.
   */
  String getKey(String strAlias) { return command('r', strAlias, null); }

  /**
   * Check to see if the list is open.
   * @return True if open, false if not.
   */
  boolean isOpen() {return i_bOpen; }

  
}
