/*
 * Handles the outcome of an automatic license update in the update dialog. A new license shows a
 * note and finishes OK handling a second later. Any other result re-enables manual file entry, and
 * ERROR first shows an error box.
 */
package norterex;

import com.miratra.base.gui.GuiUtils;

class UpdateResultCallback implements ResultConsumer {


   final LicenseUpdateDialog  dialog;

   /* package */ UpdateResultCallback( LicenseUpdateDialog dialog ) {
      super();
      this.dialog = dialog;
   }


   public void  onUpdateResult( final LicenseUpdateResult result ) {
      // The result can arrive after the dialog was closed, and its widgets must not be touched
      // then.
      if ( dialog.isDisposed() ) {
         // Dialog already disposed
         return;
      }

      if ( result == LicenseUpdateResult.NEW_LICENSE ) {
         dialog.statusLabel.setText( "Got new license." );
         // After a 1000 ms delay the note has been visible; the controls stay disabled meanwhile.
         GuiUtils.timerExec( 1000, new UpdateRetryRunnable( this ) );
         return;
      }

      dialog.statusLabel.setText( "" );

      // Results other than ERROR and NEW_LICENSE show no box.
      if ( result == LicenseUpdateResult.ERROR ) {
         MessageWindowFactory.createError(
               dialog.getTitle(),
               "Failed to update your outdated license.",
               "Could not automatically fetch a new NorteRex license file." + " Please manually register the license file you've got by e-mail.",
               false,
               null,
               dialog.getWindowContext()
         ).open( DialogMode.MODAL );
      }

      // Enables the controls and re-validates the file field.
      dialog.setBusy( true );

      dialog.fileChooserPanel.focus();
   }


   public void  onResult( Object state ) {
      onUpdateResult( ( LicenseUpdateResult ) state );
   }

}
