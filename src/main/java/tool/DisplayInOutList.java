/*
 * Reads a serialized Hashtable from a file and prints how many entries it holds. The first
 * argument, "in" or "out" in any letter case, chooses whether values are read as InListEntry or
 * OutListEntry, and the second is the file path. A wrong argument count or mode prints usage and
 * exits with -1.
 */
package tool;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import bridazo.InListEntry;
import bridazo.OutListEntry;

public class DisplayInOutList
{
	public static void main(String[] args)
	{
		try
		{	
			if (args.length != 2) // 1) in/out 2) inlist.dat/outlist.dat full path
			{
				System.err.println("Usage  : need 2 arguments 1) in/out 2) full path to inlist.dat or outlist.dat  ");
				System.exit(-1);
			}

			// Lowercasing first makes "IN" or "Out" valid modes.
			if (args[0].toLowerCase().compareTo("in") != 0 && args[0].toLowerCase().compareTo("out") != 0)
			{
				System.err.println("Usage  : need 2 arguments 1) in/out 2) full path to inlist.dat or outlist.dat  ");
				System.exit(-1);
			}
			

			FileInputStream fin = new FileInputStream(args[1]);
			ObjectInputStream ois = new ObjectInputStream(fin);


			if (args[0].toLowerCase().compareTo("out") == 0) 
			{
				Hashtable<String, OutListEntry> entries = new Hashtable<String, OutListEntry>();
				// The deserialized object replaces the empty table built above, so that table is
				// never used.
				entries = (Hashtable<String, OutListEntry>)ois.readObject();
				ois.close();

				// A null or empty table prints no count, only the separator line.
				if (entries != null && entries.size() > 0)
				{
					System.out.println("Found " + entries.size() + " item(s) of out list from " + args[1]);
				}

				System.out.println("-------------------------------------------------------------");
			}
			else
			{
				Hashtable<String, InListEntry> entries = new Hashtable<String, InListEntry>();
				entries = (Hashtable<String, InListEntry>)ois.readObject();
				ois.close();

				if (entries != null && entries.size() > 0)
				{
					System.out.println("Found " + entries.size() + " item(s) of in list from " + args[1]);
				}

				System.out.println("-------------------------------------------------------------");
			}
		}
		catch (Exception ex)
		{
			// Errors such as a missing file or an unknown class end here and are only printed.
			ex.printStackTrace();
		}
	}
}
