package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * The git executable the program runs; null: none set.
 */
public final class GitExecutableSettings {

    @Nullable
    private File executable;

    public GitExecutableSettings(@Nullable File executable) {
        this.executable = executable;
    }

    @Nullable
    public File getExecutable() {
        return executable;
    }

    public void setExecutable(@Nullable File executable) {
        this.executable = executable;
    }
}
