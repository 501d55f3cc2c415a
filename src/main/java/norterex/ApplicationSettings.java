package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The executables the program runs: git and hg (kept as their paths).
 */
public final class ApplicationSettings implements Persistable {

    @NotNull
    private final GitExecutableSettings gitSettings;
    @NotNull
    private final HgExecutableSettings hgSettings;

    public ApplicationSettings(@NotNull GitExecutableSettings gitSettings, @NotNull HgExecutableSettings hgSettings) {
        this.gitSettings = gitSettings;
        this.hgSettings = hgSettings;
    }

    @NotNull
    public GitExecutableSettings getGitSettings() {
        return gitSettings;
    }

    @NotNull
    public HgExecutableSettings getHgSettings() {
        return hgSettings;
    }

    @Override
    public void save(@NotNull SettingsWriter writer) {
        writer.writeString("git", gitSettings.getExecutable() != null ? gitSettings.getExecutable().getPath() : null);
        writer.writeString("hg", hgSettings.getExecutable() != null ? hgSettings.getExecutable().getPath() : null);
    }

    @Override
    public void load(@NotNull SettingsReader reader) throws SettingsException {
        String git = reader.readString("git", null);
        String hg = reader.readString("hg", null);
        if (git != null) {
            gitSettings.setExecutable(new File(git));
        }
        if (hg != null) {
            hgSettings.setExecutable(new File(hg));
        }
    }
}
