package norterex;

import java.io.File;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command line options that do their work and end the program without starting the GUI: --version.
 */
final class CommonOptions {

    private OptionSpec<Void> versionOption;

    void defineOptions(@NotNull OptionParser parser) {
        versionOption = parser.accepts("version", "prints the version");
    }

    /**
     * @return whether an option was handled (the program ends)
     */
    boolean handle(@NotNull OptionSet options, @NotNull SettingsFileHandler settingsHandler, @Nullable File cwdDir) {
        if (options.has(versionOption)) {
            System.out.println(AppInfo.getName() + ' ' + BuildInfo.getInstance().getVersion());
            return true;
        }
        return false;
    }
}
