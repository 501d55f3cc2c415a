package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The settings file (settings.xml) with its path variables, handed to the command line options
 * ({@link CommonOptions}); no option reads it yet.
 */
final class SettingsFileHandler {

    /**
     * Nothing is stored: the arguments are taken but not kept.
     */
    SettingsFileHandler(@NotNull AbstractApplication application, @NotNull File settingsFile, @NotNull VariableMap pathVariables) {
    }
}
