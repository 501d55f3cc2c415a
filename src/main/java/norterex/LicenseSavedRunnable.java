/*
 * Runs after the update dialog's license bytes are installed. It first notifies the change
 * listener, passing false and the dialog's installation info, and then finishes the dialog's OK
 * handling.
 */
package norterex;

class LicenseSavedRunnable implements Runnable {


   final LicenseBytesCallback  callback;

   /* package */ LicenseSavedRunnable( LicenseBytesCallback callback ) {
      super();
      this.callback = callback;
   }


   public void  run() {
      callback.dialog.licenseFile.licenseChanged( false, callback.dialog.fileChooser );
      callback.dialog.completeOk();
   }

}
