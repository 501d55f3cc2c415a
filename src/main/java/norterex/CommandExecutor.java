package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An external executable (its file and settings) whose version is read once.
 */
public abstract class CommandExecutor {

    @Nullable
    private final File executable;
    @NotNull
    private final ExecutorConfig config;
    private boolean versionRead;
    @Nullable
    private String version;

    protected CommandExecutor(@Nullable File executable, @NotNull ExecutorConfig config) {
        this.executable = executable;
        this.config = config;
    }

    @Nullable
    public File getExecutable() {
        return executable;
    }

    @NotNull
    public ExecutorConfig getConfig() {
        return config;
    }

    /** The version of the executable, or null if it can't be told. */
    @Nullable
    public synchronized String getVersion() {
        if (!versionRead) {
            version = parseVersion();
            versionRead = true;
        }
        return version;
    }

    @Nullable
    protected abstract String parseVersion();

    @Nullable
    protected static CancelCheck toCancelCheck(@Nullable CancelFlag cancelFlag) {
        return cancelFlag == null ? null : cancelFlag::isCancelled;
    }
}
