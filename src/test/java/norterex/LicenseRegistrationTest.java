package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Registering a licence file (J4): a file that fails the licence check is not installed and nothing is registered.
 */
class LicenseRegistrationTest {

    @TempDir
    File root;

    @Test
    void fileFailingTheCheckLeavesLicenseUnchanged() throws Exception {
        AppInfo.initialize("NorteRex", "norterex", "support@vendor.example", "sales@vendor.example", "Vendor", "vendor");
        Properties build = new Properties();
        build.setProperty("buildDate", "2026-01-01");
        LicenseManager manager = LicenseManager.create(root, new BuildInfo(build));
        File settings = new File(root, "settings");
        assertTrue(settings.mkdirs());
        manager.setSettingsDirectory(settings);
        File licenseFile = new File(settings, "license");
        byte[] installed = "Id=1\nName=Someone\nSignature=AAAA\n".getBytes(StandardCharsets.UTF_8);
        Files.write(licenseFile.toPath(), installed);

        List<String> errors = new ArrayList<>();
        List<String> registered = new ArrayList<>();
        // no session: the licence is re-checked (register) only after an installation, which must not happen here
        LicenseRegistration registration = new LicenseRegistration(manager, new LicenseSourceImpl(manager), null) {
            @Override
            protected void showError(String title, String message, WindowContext window) {
                errors.add(message);
            }

            @Override
            public void register(String registerText, WindowContext parentWindow, Runnable callback) {
                registered.add(registerText);
            }
        };
        RegisterLicenseDialog dialog = new RegisterLicenseDialog(registration, () -> null);

        new RegisterFileCallback(dialog, registration).onResult("Id=2\nName=Other\n".getBytes(StandardCharsets.UTF_8));

        assertArrayEquals(installed, Files.readAllBytes(licenseFile.toPath()));
        assertEquals(1, errors.size());
        assertTrue(registered.isEmpty());
    }
}
