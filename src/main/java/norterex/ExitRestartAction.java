/*
 * Button action that goes straight to the dialog's registration step, skipping the license file
 * read that OK performs.
 */
package norterex;

class ExitRestartAction extends ButtonAction {


   final RegisterLicenseDialog   dialog;

   /* package */ ExitRestartAction( RegisterLicenseDialog dialog, String s ) {
      super( s );
      this.dialog = dialog;
   }


   protected void  runAction() {
      dialog.startRegistration();
   }

}
