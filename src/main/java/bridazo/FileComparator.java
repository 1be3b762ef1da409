package bridazo;

import java.io.File;
import java.io.FilenameFilter;

//------------------------------------------------------------------------------
class FileComparator implements FilenameFilter
{
    // ==========================================================================
    // Class Constructor
    // ==========================================================================
    public FileComparator(String strReceiptNumber)
    {
        // A null or blank argument keeps the field's default.
        if ((strReceiptNumber != null) && (strReceiptNumber.trim().equals("") == false))
            // Save the receipt number
            i_strReceiptNumber = strReceiptNumber;
    }

    private String i_strReceiptNumber = "";

    // ==========================================================================
    // Check if parameter file is in the search pattern
    // ==========================================================================
    public boolean accept(File dir, String strFileName)
    {
        boolean bResponse = false;

        // Names under 30 characters are refused before the substring below.
        if (strFileName.length() < 30)
        {
            return (false);
        }

        // Extract receipt number from file name and compare it with the one
        // passed to this class's constructor
        String strReceiptNumber = strFileName.substring(
                strFileName.lastIndexOf("'.") + 2, strFileName.length() - 14);

        // Receipt number found in the sent file name is matched against receipt
        // file name
        if ((strFileName != null)
                && (strReceiptNumber.compareTo(i_strReceiptNumber) == 0))
        {
            bResponse = true;
        }

        // Reply that filename is a match
        return (bResponse);
    }
}
