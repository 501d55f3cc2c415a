package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * A repository's program settings in .git/norterex.config; values equal to the defaults are left out.
 */
final class GitSettingsWriter {

    @NotNull
    private static volatile SettingsModel defaults = new SettingsModel();

    @NotNull
    private final FileBasedConfig config;
    @NotNull
    private final String loadedText;

    private GitSettingsWriter(@NotNull FileBasedConfig config) {
        this.config = config;
        this.loadedText = config.toText();
    }

    static void setDefaults(@NotNull SettingsModel settingsDefaults) {
        defaults = settingsDefaults;
    }

    @NotNull
    static GitSettingsWriter open(@NotNull File directory, @NotNull FS fs) throws RepositoryException {
        File gitDir = new File(directory, ".git");
        if (!gitDir.isDirectory()) {
            throw new RepositoryException(directory + " is not a Git repository");
        }
        FileBasedConfig config = new FileBasedConfig(new File(gitDir, "norterex.config"), fs);
        try {
            config.load();
        } catch (IOException | ConfigInvalidException e) {
            throw new RepositoryException(e);
        }
        return new GitSettingsWriter(config);
    }

    /**
     * Sets the model's values ("section.name" or "section.subsection.name").
     */
    void apply(@NotNull SettingsModel model) {
        for (Map.Entry<String, String> entry : model.entrySet()) {
            String key = entry.getKey();
            int first = key.indexOf('.');
            int last = key.lastIndexOf('.');
            if (first <= 0 || last == key.length() - 1) {
                continue;
            }
            String section = key.substring(0, first);
            String subsection = first < last ? key.substring(first + 1, last) : null;
            String name = key.substring(last + 1);
            if (entry.getValue().equals(defaults.get(key))) {
                config.unset(section, subsection, name);
            } else {
                config.setString(section, subsection, name, entry.getValue());
            }
        }
    }

    /**
     * @param force write even if nothing has changed
     */
    void save(boolean force) throws RepositoryException {
        if (!force && config.toText().equals(loadedText)) {
            return;
        }
        try {
            config.save();
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }
}
