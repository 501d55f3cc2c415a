package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;

/**
 * The user's Git configuration (~/.gitconfig over the system's).
 */
final class GitUserConfig {

    private GitUserConfig() {
    }

    @NotNull
    static FileBasedConfig load(@NotNull FS fs) throws IOException, ConfigInvalidException {
        SystemReader reader = SystemReader.getInstance();
        FileBasedConfig systemConfig = reader.openSystemConfig(null, fs);
        systemConfig.load();
        FileBasedConfig userConfig = reader.openUserConfig(systemConfig, fs);
        userConfig.load();
        return userConfig;
    }
}
