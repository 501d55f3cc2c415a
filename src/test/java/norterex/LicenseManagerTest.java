package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The licence check: nothing but a licence signed by the vendor passes.
 */
class LicenseManagerTest {

    @TempDir
    File root;

    private LicenseManager createManager(File settingsDirectory) {
        Properties build = new Properties();
        // Fixed build date, so the result does not depend on when the build was made.
        build.setProperty("buildDate", "2026-01-01");
        LicenseManager manager = LicenseManager.create(root, new BuildInfo(build));
        manager.setSettingsDirectory(settingsDirectory);
        return manager;
    }

    @Test
    void freshSettingsRootRequiresLicense() {
        LicenseManager manager = createManager(new File(root, "1"));
        // With no licence file in the settings directory the result is MISSING, not INVALID.
        assertEquals(LicenseCheckResult.MISSING, manager.checkLicense(LicenseType.NEW, true));
        assertTrue(manager.checkLicense(LicenseType.COMMERCIAL, true).requiresLicense());
        assertFalse(manager.getLicense().isLicensed());
    }

    @Test
    void selfSignedLicenseIsRefused() throws Exception {
        // well-formed, signed with a key made here instead of the vendor's
        String body = "Id=1234\nName=Someone\nType=commercial\n";
        // A fresh RSA key: the signature is valid for the body, but not made with the vendor's
        // key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(body.getBytes(StandardCharsets.UTF_8));
        // The body followed by a Signature line holding the base64 SHA256withRSA signature of
        // exactly those body bytes.
        byte[] content = (body + "Signature=" + Base64.getEncoder().encodeToString(signer.sign()) + "\n").getBytes(StandardCharsets.UTF_8);
        File licenseFile = new File(root, "my-license");
        Files.write(licenseFile.toPath(), content);
        File settingsDirectory = new File(root, "1");
        assertTrue(settingsDirectory.mkdirs());
        LicenseManager manager = createManager(settingsDirectory);

        // Importing must throw and write no licence file into the settings directory.
        assertThrows(SettingsException.class, () -> manager.importLicense(licenseFile));
        assertFalse(new File(settingsDirectory, "license").exists());

        // Placed directly, bypassing import; the check must still refuse it as INVALID.
        Files.write(new File(settingsDirectory, "license").toPath(), content);
        assertEquals(LicenseCheckResult.INVALID, manager.checkLicense(LicenseType.COMMERCIAL, true));
        assertFalse(manager.getLicense().isLicensed());
    }
}
