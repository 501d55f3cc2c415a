/*
 * Dialog that registers a license file. The user picks a file, and OK has the host's store read
 * it; RegisterFileCallback installs the bytes and RegisterRetryRunnable calls startRegistration.
 * The host's register step ends with RegisterRefreshRunnable calling completeOk to finish OK
 * handling. Texts, link source and store all come from the LicenseRegistrationHost. A
 * configuration flag adds an Exit/Restart button that calls startRegistration directly, without
 * reading a file.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.base.gui.GuiUtils;
import com.miratra.base.gui.InfoPanels;
import com.miratra.base.gui.WidgetCreator;

/**
 * Prompts for a license file and imports it.
 */
public final class RegisterLicenseDialog extends AbstractDialog implements DialogListener {


   /**
    * If true then an "Exit/Restart" button is shown.
    */
   private static final boolean           showExitButton = Config2.getBoolean( "debug.register.showExit", false );

   /**
    * Host supplying the texts, the store and the final registration step.
    */
   private final LicenseRegistrationHost  updater;

   /**
    * Title from RegisterTexts, also passed to the link action, the reader, the installer and the
    * registration step.
    */
   final String                           registerText;

   /**
    * Created in createContents; validateSelection and performOk depend on it.
    */
   private FileChooserPanel         fileChooserPanel;

   public RegisterLicenseDialog( final LicenseRegistrationHost updater, final WindowContext parentWindow ) {
      // SWT.SHEET lets the dialog show as a sheet attached to its parent where the platform
      // supports it. Title and message come from the host.
      super(
         SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.SHEET,
         updater.getTitle(),
         updater.getMessage(),
         parentWindow
      );

      this.updater = updater;
      registerText = RegisterTexts.getTitle();

      // The host title given to the base constructor is replaced by registerText.
      setTitle( registerText );
      getOkAction().setLabel( RegisterTexts.getRegisterLabel() );
   }


   @Override
   protected Control  createContents( final Composite parent ) {
      final Composite  panel;

      panel = WidgetCreator.createComposite( parent );
      {
         final String      fileChooserText;
         final FileChooserOptions  fileFilterList;

         fileChooserText = RegisterTexts.getFileLabel();
         // No filter is set, and both chooser title arguments are the same fixed text.
         fileFilterList  = FileChooserOptions.create( null, new FixedChooserTitle( "Select License File" ), "Select License File" );
         fileChooserPanel = FileChooserPanel.create( fileChooserText, fileFilterList, getWindowContext(), panel );
      }

      // Changes to the file field are checked by validateSelection.
      getValidators().register( fileChooserPanel.getField(), this );

      final Control  messageControl;

      {
         final String  messageText;

         messageText = updater.getFileHint();

         messageControl = InfoPanels.create( messageText, GuiUtils.getIcons().getLicenseIcon(), 400, panel );
      }

      fileChooserPanel.addTo( controls );

      {
         final GridLayoutBuilder  layout;

         layout = GridLayoutBuilder.create( panel );

         // Five columns, as in the update dialog: field at 0, stretch at 2, browse button at 4,
         // spacing at 1 and 3.
         layout.addColumn();

         layout.addSpacingColumn();
         layout.addFillColumn();
         layout.addSpacingColumn();
         layout.addColumn();
         // Rows are advanced first, then controls are placed by explicit index. The message goes
         // in row 0 across the five columns, row 1 is spacing, and the field and browse button go
         // in row 2.
         layout.nextRow();
         layout.addSpacingRow();
         layout.nextRow();
         layout.placeSpanning( messageControl, 0, 0, 1, 5 );
         layout.place( fileChooserPanel.getField(), 2, 0 );
         layout.place( fileChooserPanel.getBrowseButton(), 2, 4 );
      }

      return panel;
   }


   /**
    * Validator.
    *
    * @param changedPanel
    *            the field whose input changed.
    * @throws InputValidationException
    *            if the user selection is not allowed by this validator.
    */
   @Override
   public void  validateSelection( final InputField changedPanel ) throws InputValidationException {
      final InputValidationException  exception;

      // Only the file field is checked; an empty selection or anything that is not an existing
      // regular file fails with the no-file message.
      if ( changedPanel == fileChooserPanel.getField() ) {
         final File  file;

         file = fileChooserPanel.getFile();
         if ( ( file == null ) || !file.isFile() ) {
            exception = new InputValidationException( LicenseMessages.getNoFileMessage() );
            throw exception;
         }
      }
   }


   @Override
   protected void  createButtons( final DialogButtonBar buttonContext ) {
      final ButtonAction  registerAction;
      final Button             registerButton;
      Button                   okButton;

      {
         final LicenseSource  licenseInfoHolder;
         final String         registerKey;

         // The "register" key looks up the link text in the host's source.
         licenseInfoHolder = updater.getLicenseFactoryArgs();
         registerKey = "register";

         registerAction = LicenseFactory.create(
               licenseInfoHolder, registerKey, registerText, getWindowContext()
         );
      }

      registerButton = buttonContext.addButton( registerAction, ButtonPlacement.EXTRA );

      okButton = buttonContext.addButton( getOkAction(), ButtonPlacement.PRIMARY );

      // Off by default; the Exit/Restart button is never added to controls.
      if ( showExitButton ) {
         buttonContext.addButton( new ExitRestartAction( this, "Exit/Restart" ), ButtonPlacement.PRIMARY );
      }

      buttonContext.addButton( getCancelAction(), ButtonPlacement.CANCEL );

      // Only the link and OK buttons join controls; cancel and Exit/Restart stay out.
      controls.add( registerButton );
      controls.add( okButton );

      setDefaultButton( okButton );
   }


   @Override
   protected void  performOk() {
      // A failed validation leaves the dialog open, and passing it guarantees a non-null file
      // below.
      if ( !validate() ) {
         return;
      }

      final File  file;

      file = (File) Assert.notNull( fileChooserPanel.getFile() );

      final LicenseInstaller  store;

      // The same store is handed to RegisterFileCallback, so the bytes go back to the store that
      // read them.
      store = updater.getLicenseStore();

      store.readLicenseFile( file, fileChooserPanel.getField(), registerText, getWindowContext(), new RegisterFileCallback( this, store ) );
   }


   final void  startRegistration() {
      // The host carries out registration and then runs RegisterRefreshRunnable, which finishes OK
      // handling.
      updater.register( registerText, getWindowContext(), new RegisterRefreshRunnable( this ) );
   }


   // Runs the inherited OK handling without reading the selected license file again.
   final void  completeOk() {
      super.performOk();
   }
}
