/*
 * Checked exception for this package, optionally carrying a message.
 */
package bridazo;

public class SftException extends Exception {

	SftException() {
		super();
		
		
	}
	
	SftException(String msg) {
		super(msg);
		
		
	}
}
