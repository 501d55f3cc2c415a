package norterex;

import com.miratra.q.gui.GuiThread;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shown at start-up while no valid licence is installed: the user chooses a licence file or requests one;
 * the start goes on only with a licence that passes the check.
 */
final class LicenseDialog {

    private final boolean newInstall;
    @NotNull
    private final LicenseStore licenseStore;
    @NotNull
    private final SessionSettings prefs;
    @NotNull
    private final StartupSession session;
    @NotNull
    private final LicenseSource licenseSource;
    @NotNull
    private final LicenseCheckResult checkResult;
    @NotNull
    private final LicenseType licenseType;
    @NotNull
    private final LicenseRequester requester;
    private boolean licensed;

    LicenseDialog(@NotNull LauncherMain launcher, boolean newInstall, @NotNull LicenseStore licenseStore, @NotNull AppPaths paths, @NotNull SessionSettings prefs, @NotNull StartupSession session, @NotNull LicenseSource licenseSource, @NotNull ExecutorConfig taskQueue, @NotNull BuildInfo buildInfo, @NotNull LicenseCheckResult checkResult, @NotNull LicenseType licenseType, @NotNull LicenseRequester requester) {
        this.newInstall = newInstall;
        this.licenseStore = licenseStore;
        this.prefs = prefs;
        this.session = session;
        this.licenseSource = licenseSource;
        this.checkResult = checkResult;
        this.licenseType = licenseType;
        this.requester = requester;
    }

    /**
     * Opens the dialog (modal, in the GUI thread) and waits until it is closed.
     *
     * @return a licence has been installed
     */
    boolean show() {
        GuiThread.syncExec(this::open);
        return licensed;
    }

    private void open() {
        Display display = GuiThread.getDisplay();
        Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(AppInfo.getName() + " License");
        shell.setLayout(new GridLayout(3, false));

        Label message = new Label(shell, SWT.WRAP);
        GridData messageData = new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1);
        messageData.widthHint = 450;
        message.setLayoutData(messageData);
        message.setText(describe(checkResult));

        Link purchase = new Link(shell, SWT.NONE);
        purchase.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
        purchase.setText("<a>Purchase a license</a>");
        purchase.addListener(SWT.Selection, e -> Program.launch(licenseSource.lookup("purchase", null)));

        Button choose = createButton(shell, "Choose License File...");
        Button request = createButton(shell, "Request License");
        Button cancel = createButton(shell, "Cancel");
        choose.addListener(SWT.Selection, e -> {
            FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
            fileDialog.setText("Choose License File");
            String path = fileDialog.open();
            if (path == null) {
                return;
            }
            try {
                licenseStore.importLicense(new File(path));
                finish(shell, message);
            } catch (IOException | SettingsException ex) {
                showMessage(message, ex.getMessage());
            }
        });
        request.addListener(SWT.Selection, e -> {
            request.setEnabled(false);
            showMessage(message, "Requesting a license...");
            requester.request(error -> GuiThread.asyncExec(() -> {
                if (shell.isDisposed()) {
                    return;
                }
                request.setEnabled(true);
                if (error != null) {
                    showMessage(message, error);
                } else {
                    finish(shell, message);
                }
            }));
        });
        cancel.addListener(SWT.Selection, e -> shell.close());

        shell.setDefaultButton(choose);
        shell.pack();
        shell.setLocation(display.getPrimaryMonitor().getBounds().x + (display.getPrimaryMonitor().getBounds().width - shell.getSize().x) / 2,
                          display.getPrimaryMonitor().getBounds().y + (display.getPrimaryMonitor().getBounds().height - shell.getSize().y) / 3);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    private void finish(@NotNull Shell shell, @NotNull Label message) {
        LicenseCheckResult result = licenseStore.checkLicense(licenseType, true);
        if (result.requiresLicense()) {
            showMessage(message, describe(result));
            return;
        }
        prefs.setLicenseType(LicenseType.of(licenseStore.getLicense()));
        session.save();
        licensed = true;
        shell.close();
    }

    @NotNull
    private String describe(@NotNull LicenseCheckResult result) {
        String welcome = newInstall ? "Welcome to " + AppInfo.getName() + ".\n\n" : "";
        switch (result) {
        case INVALID:
            return welcome + "The installed license file is not valid. Please choose a valid license file.";
        case EXPIRED:
            return welcome + "Your license has expired or does not cover this version. Please choose a newer license file.";
        default:
            return welcome + AppInfo.getName() + " requires a license. Please choose your license file or request a license.";
        }
    }

    private static void showMessage(@NotNull Label message, @NotNull String text) {
        message.setText(text);
        message.getShell().layout(true, true);
    }

    @NotNull
    private static Button createButton(@NotNull Shell shell, @NotNull String text) {
        Button button = new Button(shell, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        return button;
    }
}
