/*
 * Button action that opens a modal configuration dialog for the license updater, parented to the
 * update dialog's settings window and window context.
 */
package norterex;

class ConfigureLicenseAction extends ButtonAction {


   final LicenseUpdater         updater;

   final LicenseUpdateDialog  dialog;

   /* package */ ConfigureLicenseAction( LicenseUpdateDialog dialog, String s, LicenseUpdater updater ) {
      super( s );
      this.dialog = dialog;
      this.updater = updater;
   }


   /**
    * A new dialog is built on every click from the updater's current configuration object.
    */
   protected void  runAction() {
      new ConfigurationDialog(
            AppInfo.getProductName(), dialog.parentWindow,
            updater.getConfiguration(), dialog.getWindowContext()
      ).open( DialogMode.MODAL );
   }

}
