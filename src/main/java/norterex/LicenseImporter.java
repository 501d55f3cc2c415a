package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Installs licence files into the settings directory.
 */
public interface LicenseImporter {

    void setSettingsDirectory(@NotNull File settingsDirectory);

    boolean canImport(@NotNull File file);

    /**
     * @throws SettingsException the file is not a valid licence
     */
    void importLicense(@NotNull File file) throws IOException, SettingsException;
}
