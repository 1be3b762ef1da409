/*
 * Holds shared limits used across the package: file-size thresholds, retry and failure caps, an
 * allowed set of non-alphanumeric path characters, and activity-list sizes.
 */
package bridazo;

class RootConstants {

	

	public static final long MED_FILE_SIZE = 10 * 1000 * 1000;
	/**
	 * Evaluates in int arithmetic to 100,000,000 and is then widened to long; the product stays
	 * below the int maximum, so it does not overflow.
	 */
	public static final long LOW_FILE_SIZE = 10 * 1000 * 1000 * 10;
	public static final int MAX_SEND_FAIL_COUNT = 10;
	public static final int MAX_RECEIVE_FAIL_COUNT = 10;
	public static final int MAX_VERIFY_STATUS_FAIL_COUNT = 10;
	public static final int MAX_VERIFY_FAIL_COUNT = 10;
	public static final char[] VALIDE_NON_ALPHANUM_FILE_PATH_CHAR_ARRAY = {'-', '_', '.', ' '};
	public static final long CRYPTOTHREAD1_MAX_FILE_SIZE = 5 * 1000 * 1000 * 10;
    public static final long ACTIVITY_LIST_HISTORY_SIZE = 5 * 1000 * 1000;
    public static final long ACTIVITY_LIST_ACTIVITY_LOG_MAX_SIZE = 5 * 1000 * 1000;
    public static final long ACTIVITY_LIST_ACTIVITY_LOG_MIN_SIZE = 1 * 1000 * 1000;
    public static final int SFTLOGON_RETRY_COUNT = 5;
	
	
	
	
}
