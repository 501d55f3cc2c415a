package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the settings to settings.xml after each change.
 */
final class SettingsSaveListener implements Runnable {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.settings");

    @NotNull
    private final SessionSettings settings;
    @NotNull
    private final File file;

    SettingsSaveListener(@NotNull SessionSettings settings, @NotNull AppPaths paths) {
        this.settings = settings;
        this.file = new File(paths.getSettingsRoot(), StartupSession.SETTINGS_FILE);
    }

    @Override
    public void run() {
        try {
            settings.save(file);
        } catch (IOException e) {
            LOG.error("Could not save " + file, e);
        }
    }
}
