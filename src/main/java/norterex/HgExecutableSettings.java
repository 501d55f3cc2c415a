package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * The hg executable the program runs; null: none set.
 */
public final class HgExecutableSettings {

    @Nullable
    private File executable;

    public HgExecutableSettings(@Nullable File executable) {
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
