package norterex;

/**
 * Opens the dialog that prompts for a license file and imports it.
 */
public final class  RegisterAction extends ButtonAction {


   private final LicenseRegistrationHost  updater;

   private final WindowContext                     parentWindow;

   public RegisterAction( final LicenseRegistrationHost updater, final WindowContext parentWindow ) {
      super();
      this.updater = updater;
      this.parentWindow = parentWindow;
   }


   /**
    * Creates a fresh dialog on each run and opens it modally.
    */
   protected void  runAction() {
      new RegisterLicenseDialog( updater, parentWindow ).open( DialogMode.MODAL );
   }

}
