package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Registers a licence file chosen in the {@link RegisterLicenseDialog} (opened by a {@link RegisterAction}): reads
 * the file, installs it if the licence manager accepts its signature, then checks the installed licence again.
 * A file that fails the check leaves the installed licence unchanged.
 */
public class LicenseRegistration implements LicenseRegistrationHost, LicenseInstaller {

    @NotNull
    private final LicenseManager licenseManager;
    @NotNull
    private final LicenseSource licenseSource;
    @NotNull
    private final StartupSession session;

    public LicenseRegistration(@NotNull LicenseManager licenseManager, @NotNull LicenseSource licenseSource, @NotNull StartupSession session) {
        this.licenseManager = licenseManager;
        this.licenseSource = licenseSource;
        this.session = session;
    }

    @Override
    public LicenseInstaller getLicenseStore() {
        return this;
    }

    @Override
    public String getTitle() {
        return RegisterTexts.getTitle();
    }

    @Override
    public String getMessage() {
        return "Register " + AppInfo.getProductName() + " with the license file you have received by e-mail.";
    }

    @Override
    public String getFileHint() {
        return "Choose the license file; it is copied into the settings directory.";
    }

    @Override
    public LicenseSource getLicenseFactoryArgs() {
        return licenseSource;
    }

    /** Checks the newly installed licence and takes over its type; the callback runs if it is valid. */
    @Override
    public void register(String registerText, WindowContext parentWindow, Runnable callback) {
        LicenseType licenseType = session.getSettings().getLicenseType();
        LicenseCheckResult result = licenseManager.checkLicense(licenseType, true);
        if (result.requiresLicense()) {
            showError(registerText, "The license file does not cover this version (" + result + ").", parentWindow);
            return;
        }
        session.getSettings().setLicenseType(LicenseType.of(licenseManager.getLicense()));
        session.save();
        callback.run();
    }

    @Override
    public void readLicenseFile(File file, InputField field, String title, WindowContext window, ResultConsumer consumer) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            showError(title, "Could not read " + file + ": " + e.getMessage(), window);
            field.focus();
            return;
        }
        consumer.onResult(bytes);
    }

    @Override
    public void installLicense(byte[] licenseBytes, String title, WindowContext window, Runnable onInstalled) {
        try {
            licenseManager.install(licenseBytes, "The selected file");
        } catch (IOException | SettingsException e) {
            showError(title, RegisterTexts.getErrorMessage() + "\n" + RegisterTexts.formatDetails(e.getMessage()), window);
            return;
        }
        onInstalled.run();
    }

    protected void showError(@NotNull String title, @NotNull String message, @NotNull WindowContext window) {
        MessageWindowFactory.createError(title, "License not registered", message, false, null, window).open(DialogMode.MODAL);
    }
}
