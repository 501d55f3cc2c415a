/*
 * Shows the updater's messages as modal boxes, passing the license update dialog's title first.
 * The level decides whether the box is info, error or warning.
 */
package norterex;

class NotificationHandler implements MessageReporter {


   final LicenseUpdateDialog  dialog;

   /* package */ NotificationHandler( LicenseUpdateDialog dialog ) {
      super();
      this.dialog = dialog;
   }


   public void  showMessage( final String title, final String message, final int level ) {
      final int  maskedLevel;
      final MessageWindow              messageBox;

      // the lower two bits select the kind of message
      maskedLevel = level & 3;

      // Higher bits are dropped: level 5 masks to 1 and gives an error box, while 2 and 3 both
      // give a warning.
      if ( maskedLevel == 0 ) {
         messageBox = MessageWindowFactory.createInfo(
               dialog.getTitle(), title, message, null, false, dialog.getWindowContext()
         );
      } else if ( maskedLevel == 1 ) {
         messageBox = MessageWindowFactory.createError(
               dialog.getTitle(), title, message, false, null, dialog.getWindowContext()
         );
      } else {
         messageBox = MessageWindowFactory.createWarning(
               dialog.getTitle(), title, message, false, dialog.getWindowContext()

         );
      }
      // Every kind of box is opened modally over the dialog's window context.
      messageBox.open( DialogMode.MODAL );
   }

}
