/*
 * Builds the link button action for a license text, using the source's name as the path and the
 * looked-up text as the content.
 */
package norterex;

public class LicenseFactory {


   public static LinkOperation  create(
         final LicenseSource args,
         final String      text,
         final String      title,
         final WindowContext pm
   ) {
      // The default is null, so a key the source lacks gives a null text.
      String licenseText = args.lookup( text, null );
        String licensePath = args.getName();
      return new LinkOperation( licensePath, licenseText, title, pm );
   }

}
