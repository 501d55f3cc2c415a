package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * The Git installation the program uses.
 */
public final class GitEnvironment {

    @Nullable
    private final File gitExecutable;

    public GitEnvironment(@Nullable File gitExecutable) {
        this.gitExecutable = gitExecutable;
    }

    /** null: not configured. */
    @Nullable
    public File getGitExecutable() {
        return gitExecutable;
    }
}
