/*
 * Supplies everything RegisterLicenseDialog needs: its texts, the store that reads and installs
 * license files, the source for the link button, and the final registration step, which runs a
 * callback when done.
 */
package norterex;

public interface LicenseRegistrationHost {


   LicenseInstaller   getLicenseStore();

   String  getTitle();


   String  getMessage();

   String  getFileHint();

   LicenseSource  getLicenseFactoryArgs();

   void                     register( String registerText, WindowContext parentWindow, Runnable callback );


}
