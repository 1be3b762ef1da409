/*
 * Declares an empty public class in the bridazo package, with no fields or methods.
 */
package bridazo;

public class SftUtils {

}
