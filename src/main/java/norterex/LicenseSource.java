/*
 * Key-value lookup with a caller-supplied default, plus a name that LicenseFactory uses as the
 * license path.
 */
package norterex;

public interface LicenseSource {


   String  lookup( String key, String defaultValue );

   String  getName();

}
