package norterex;

import java.io.File;

/**
 * Installs licence files chosen in a dialog; problems are shown over the dialog's window.
 */
public interface LicenseInstaller {

    /**
     * Reads the file; the consumer gets its bytes.
     */
    void readLicenseFile(File file, InputField field, String title, WindowContext window, ResultConsumer consumer);

    /**
     * Installs the bytes if they are a valid licence, then runs onInstalled.
     */
    void installLicense(byte[] licenseBytes, String title, WindowContext window, Runnable onInstalled);
}
