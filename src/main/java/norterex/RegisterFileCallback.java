/*
 * Receives the bytes of the license file read by RegisterLicenseDialog and installs them into the
 * same store that read them. Once they are installed, RegisterRetryRunnable starts the dialog's
 * registration step.
 */
package norterex;

class RegisterFileCallback implements ResultConsumer {


   final LicenseInstaller         store;

   final RegisterLicenseDialog   dialog;

   /* package */ RegisterFileCallback( RegisterLicenseDialog dialog, LicenseInstaller store ) {
      super();
      this.dialog = dialog;
      this.store = store;
   }


   /**
    * Passes the dialog's register text in the position where the update dialog passes its title.
    */
   public void  onFileBytes( final byte[] licenseBytes ) {
      store.installLicense(
            licenseBytes, dialog.registerText,
            dialog.getWindowContext(), new RegisterRetryRunnable( this )
      );
   }


   public void  onResult( Object bytes ) {
      onFileBytes( ( byte[] ) bytes );
   }

}
