package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories list (repositories.xml, a properties XML file): roots ("root.N" = directories separated by the
 * path separator) and the settings kept for a repository ("model.DIRECTORY#SECTION.NAME" = value).
 */
public final class RootSettings {

    private final List<RootEntry> roots = new ArrayList<>();
    private final Map<File, SettingsModel> models = new HashMap<>();

    /**
     * @return the list; empty if the file does not exist
     */
    @NotNull
    static RootSettings load(@NotNull File file) throws IOException {
        RootSettings settings = new RootSettings();
        if (!file.isFile()) {
            return settings;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.loadFromXML(in);
        }
        for (int i = 0; properties.getProperty("root." + i) != null; i++) {
            List<File> directories = new ArrayList<>();
            for (String path : properties.getProperty("root." + i).split(File.pathSeparator)) {
                directories.add(new File(path));
            }
            settings.roots.add(new LocalRootEntry(directories));
        }
        for (String key : properties.stringPropertyNames()) {
            int separator = key.lastIndexOf('#');
            if (key.startsWith("model.") && separator > 0) {
                settings.models.computeIfAbsent(new File(key.substring("model.".length(), separator)), dir -> new SettingsModel())
                        .put(key.substring(separator + 1), properties.getProperty(key));
            }
        }
        return settings;
    }

    @NotNull
    public List<RootEntry> getRoots() {
        return roots;
    }

    @NotNull
    public RepositorySettings getRepositorySettings() {
        return new RepositorySettings();
    }

    public final class RepositorySettings {
        @NotNull
        public Entry getEntry(@NotNull File directory) {
            return new Entry(models.get(directory));
        }
    }

    public static final class Entry {
        @NotNull
        private final State state;

        Entry(@Nullable SettingsModel model) {
            state = new State(model);
        }

        @NotNull
        public State getState() {
            return state;
        }
    }

    public static final class State {
        @Nullable
        private final SettingsModel model;

        State(@Nullable SettingsModel model) {
            this.model = model;
        }

        /** null: no settings kept for the repository. */
        @Nullable
        public SettingsModel getSettingsModel() {
            return model;
        }
    }
}
