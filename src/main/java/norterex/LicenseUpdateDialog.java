/*
 * Dialog that obtains a replacement license, either automatically from the updater or from a file
 * the user picks. In any mode other than MISSING, opening starts an automatic update with the
 * controls disabled. UpdateResultCallback then either finishes OK handling a second after a new
 * license arrives or re-enables the controls for manual entry. On OK the chosen file is validated
 * and read, then LicenseBytesCallback and LicenseSavedRunnable install the bytes, notify the
 * change listener and call completeOk. Package-visible fields let these helper classes reach the
 * dialog's state.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.miratra.base.gui.ControlStyles;
import com.miratra.base.gui.WidgetCreator;

public final class LicenseUpdateDialog extends AbstractDialog implements DialogListener {


   /**
    * MISSING drops the retry button and the automatic update and selects the "provide" message;
    * UPGRADE_NEEDED selects a different purchase key.
    */
   private final LicenseStatus  mode;

   /**
    * Settings window handed to the configuration dialog opened from the settings button.
    */
   final Settings     parentWindow;

   /**
    * Told about the change, with false, after a license file is installed.
    */
   final LicenseChangeListener         licenseFile;

   private final LicenseUpdater  updater;

   /**
    * Passed to the change listener together with the change notice.
    */
   final InstallationInfo           fileChooser;

   /**
    * Link action built by LicenseFactory from the purchase key; it is enabled and disabled along
    * with the other controls.
    */
   private final ButtonAction     detailsPanel;

   /**
    * Null when mode is MISSING, so each use checks for null first.
    */
   private final ButtonAction     retryButton;

   private final ButtonAction     registerButton;

   /**
    * Reads the chosen file and installs license bytes.
    */
   final LicenseInstaller         licenseSaver;

   /**
    * Shows the updater's messages as modal boxes, as NotificationHandler describes.
    */
   private final MessageReporter  progressHandler;

   /**
    * Set in createContents; startUpdate, setBusy and UpdateResultCallback need it to exist before
    * they run.
    */
   FileChooserPanel             fileChooserPanel;

   /**
    * Shows progress text during an automatic update; written by startUpdate and
    * UpdateResultCallback.
    */
   Label                    statusLabel;

   public LicenseUpdateDialog(
         final LicenseStatus         mode,
         final Settings    parentWindow,
         final LicenseChangeListener        licenseFile,
         final LicenseUpdater updater,
         final InstallationInfo          fileChooser,
         final LicenseSource                licenseFactoryArgs,
         final WindowContext                            parentWindow2,
         final LicenseInstaller        licenseStore
   ) {
      // The WindowContext goes to the base dialog, while the Settings argument is kept separately
      // for the configuration dialog. The message depends on whether the license is missing or
      // expired.
      super(
            SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE,
            "Provide new license file",
            ( mode == LicenseStatus.MISSING )
                  ? ( "Please provide your valid " + AppInfo.getProductName() + " license file." )
                  : ( "Your existing " + AppInfo.getProductName() + " license has expired." + " Please provide the new one you've received by e-mail." ),
            parentWindow2
      );

      this.licenseFile = licenseFile;
      this.updater = updater;
      this.fileChooser = fileChooser;
      this.mode = mode;
      this.parentWindow = parentWindow;
      this.licenseSaver = licenseStore;

      // Replaces the title passed to the base constructor with the one from LicenseUpdateTexts.
      setTitle( LicenseUpdateTexts.getTitle() );
      getOkAction().setLabel( RegisterTexts.getRegisterLabel() );
      getCancelAction().setLabel( LicenseUpdateTexts.getCancelLabel() );

      // The purchase key differs when an upgrade is needed.
      detailsPanel = LicenseFactory.create( licenseFactoryArgs, LicenseUpdateTexts.getPurchaseKey( mode == LicenseStatus.UPGRADE_NEEDED ), LicenseUpdateTexts.getPurchaseTitle(), getWindowContext() );
      retryButton  = ( mode == LicenseStatus.MISSING ) ? null : new RetryAction( this, "Retry" );
      registerButton = new ConfigureLicenseAction( this, StatusMessages.formatLabel( StatusMessages.getSettingsLabel() ), updater );
      progressHandler = new NotificationHandler( this );
   }


   @Override
   public void  validateSelection( final InputField changedPanel ) throws InputValidationException {
      // Other fields registered with this validator pass unchecked. The file field fails when
      // empty or when it does not name an existing regular file, such as a directory.
      if ( changedPanel == fileChooserPanel.getField() ) {
         final File  file;

         file = fileChooserPanel.getFile();
         if ( ( file == null ) || !file.isFile() ) {
            throw new InputValidationException();
         }
      }
   }


   @Override
   protected Control  createContents( final Composite parent ) {
      final Composite  panel;

      panel = WidgetCreator.createComposite( parent );

      fileChooserPanel = FileChooserPanel.create( LicenseUpdateTexts.getFileLabel(), FileChooserOptions.create( (ChooserFilter) null, (ChooserTitleProvider) null, (String) null ), getWindowContext(), panel );

      statusLabel = WidgetCreator.createLabel( panel );
      ControlStyles.styleStatusLabel( statusLabel );

      // Adds the chooser's widgets to the inherited controls list, as createButtons does for each
      // button.
      fileChooserPanel.addTo( controls );
      // Registering this dialog as validator routes field changes to validateSelection.
      getValidators().register( fileChooserPanel.getField(), this );

      {
         final GridLayoutBuilder  layout;

         layout = GridLayoutBuilder.create( panel );

         // Five columns: 0 holds the field, 2 stretches, 4 holds the browse button, and 1 and 3
         // are spacing.
         layout.addColumn();

         layout.addSpacingColumn();
         layout.addFillColumn();
         layout.addSpacingColumn();

         layout.addColumn();

         layout.place( fileChooserPanel.getField(),         layout.nextRow(), 0 );

         // currentRow keeps the browse button on the field's row.
         layout.place( fileChooserPanel.getBrowseButton(),              layout.currentRow(), 4 );

         layout.addSpacingRow();

         // The status label starts at column 0 with a span of 1 by 5, covering the five columns
         // declared above.
         layout.placeSpanning( statusLabel,                   layout.nextRow(), 0, 1, 5 );
      }

      return panel;
   }


   @Override
   protected void  createButtons( final DialogButtonBar buttonContext ) {
      Button  okButton;

      // Buttons go in this order: purchase link, retry when present, settings, then OK and cancel;
      // each is added to controls.
      controls.add( buttonContext.addButton( detailsPanel, ButtonPlacement.EXTRA ) );

      if ( retryButton != null ) {
         controls.add( buttonContext.addButton( retryButton, ButtonPlacement.EXTRA ) );
      }

      controls.add( buttonContext.addButton( registerButton, ButtonPlacement.EXTRA ) );

      okButton = buttonContext.addButton( getOkAction(), ButtonPlacement.PRIMARY );
      controls.add( okButton );
      controls.add( buttonContext.addButton( getCancelAction(), ButtonPlacement.CANCEL ) );

      // OK is the default button, so pressing Enter registers the chosen file.
      setDefaultButton( okButton );
   }


   @Override
   protected void  onOpen() {
      // A missing license skips the automatic attempt. startUpdate runs before super.onOpen and
      // writes statusLabel, so createContents must already have run.
      if ( mode != LicenseStatus.MISSING ) {
         startUpdate();
      }

      super.onOpen();
   }


   @Override
   protected void  performOk() {
      final File  file;

      // A failed validation stops here, so getFile is known to be non-null below and notNull only
      // asserts it.
      if ( !validate() ) {
         return;
      }

      file = (File) Assert.notNull( fileChooserPanel.getFile() );

      fileChooserPanel.focus();

      // On success the installer passes the bytes to LicenseBytesCallback, and OK handling
      // finishes later through completeOk rather than here.
      licenseSaver.readLicenseFile( file, fileChooserPanel.getField(), getTitle(), getWindowContext(), new LicenseBytesCallback( this ) );
   }


   final void  startUpdate() {
      // Passing false disables the file chooser and the action buttons and clears the message
      // while the update runs.
      setBusy( false );
      statusLabel.setText( "Trying to update license file from license-server.example..." );

      // Progress messages go through NotificationHandler. The result arrives at
      // UpdateResultCallback, which re-enables the controls unless a new license was obtained.
      updater.updateLicense( progressHandler, new UpdateResultCallback( this ) );
   }


   /**
    * Passing true enables the controls and re-validates, so the message matches the current file;
    * passing false disables them and clears the message. OK and cancel are left as they are.
    */
   void  setBusy( final boolean isDirty ) {
      fileChooserPanel.setEnabled( isDirty );
      detailsPanel.setEnabled( isDirty );
      if ( retryButton != null ) {
         retryButton.setEnabled( isDirty );
      }
      registerButton.setEnabled( isDirty );

      if ( isDirty ) {
         validate();
      } else {
         setMessage( null, false );
      }
   }


   // Runs the inherited OK handling without reading the selected license file again.
   final void  completeOk() {
      super.performOk();
   }

}
