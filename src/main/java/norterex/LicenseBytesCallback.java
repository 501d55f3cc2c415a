/*
 * Receives the bytes of a license file read by the update dialog and hands them to the dialog's
 * installer. The installer runs a LicenseSavedRunnable once the license is installed.
 */
package norterex;

class LicenseBytesCallback implements ResultConsumer {


   final LicenseUpdateDialog  dialog;

   /* package */ LicenseBytesCallback( LicenseUpdateDialog dialog ) {
      super();
      this.dialog = dialog;
   }


   public void  onLicenseBytes( final byte[] licenseBytes ) {
      dialog.licenseSaver.installLicense(
            licenseBytes, dialog.getTitle(),
            dialog.getWindowContext(), new LicenseSavedRunnable( this )
      );
   }


   /**
    * A result that is not a byte[] fails here with a ClassCastException.
    */
   public void  onResult( Object licenseBytes ) {
      onLicenseBytes( ( byte[] ) licenseBytes );
   }

}
