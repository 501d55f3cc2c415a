package norterex;

import java.io.File;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Command line options addressed to the running instance: --exit.
 */
final class CommandExtension {

    private OptionSpec<Void> exitOption;

    void defineOptions(@NotNull OptionParser parser) {
        exitOption = parser.accepts("exit", "asks the running instance to exit");
    }

    /**
     * @return whether an option was handled (the program ends)
     */
    boolean handle(@NotNull OptionSet options, @NotNull AppPaths paths, @Nullable File cwdDir) {
        if (options.has(exitOption)) {
            CommandServer.exitRunningInstance(paths);
            return true;
        }
        return false;
    }
}
