/*
 * Button action, created only when a license exists, that starts another automatic update attempt.
 */
package norterex;

class RetryAction extends ButtonAction {


   final LicenseUpdateDialog  dialog;

   /* package */ RetryAction( LicenseUpdateDialog dialog, String s ) {
      super( s );
      this.dialog = dialog;
   }


   protected void  runAction() {
      dialog.startUpdate();
   }

}
