/*
 * Static texts for license registration. The product name enters getTitle, and the button label
 * passes through StatusMessages.formatLabel. Both license dialogs use getRegisterLabel for their
 * OK button.
 */
package norterex;

import java.text.MessageFormat;

/**
 * Helper for providing texts that are specific for registration.
 */
public class RegisterTexts {


   /*-p-----------------------------------------------------------*
    | PUBLIC
    *-i-----------------------------------------------------------*/

   public static String  getButtonLabel() {
      return StatusMessages.formatLabel( "Register" );
   }

   public static String  getHint() {
      return "Enter registration data.";
   }

   public static String  getRegisterLabel() {
      return "Register";
   }

   /**
    * true yields "Purchase Update", and false yields "Purchase".
    */
   public static String  getPurchaseLabel(final boolean existingLicense) {
      return existingLicense ? "Purchase Update" : "Purchase";
   }

   public static String  getFileLabel() {
      return "License File";
   }

   public static String  getErrorMessage() {
      return "An error occurred while registering the license file!";
   }

   public static String  formatDetails( final String details ) {
      // MessageFormat fills {0}; for example, formatDetails("timeout") gives "Details: timeout".
      return MessageFormat.format( "Details: {0}", details );
   }

   public static String  getTitle() {
      // "Register " followed by the product name; RegisterLicenseDialog uses this as its title and
      // register text.
      return "Register " + AppInfo.getProductName();
   }

}
