/*
 * Callback the host runs after registration; it finishes the dialog's inherited OK handling.
 */
package norterex;

class RegisterRefreshRunnable implements Runnable {


   final RegisterLicenseDialog  dialog;

   /* package */ RegisterRefreshRunnable( RegisterLicenseDialog dialog ) {
      super();
      this.dialog = dialog;
   }


   public void  run() {
      dialog.completeOk();
   }

}
