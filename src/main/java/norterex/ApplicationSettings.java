package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The executables the program runs: git and hg.
 */
public final class ApplicationSettings {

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
}
