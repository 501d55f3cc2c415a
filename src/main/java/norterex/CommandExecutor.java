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

    /** Whether {@code version} is {@code other} or a release of it (1.7.2.3 of 1.7.2), compared part by part. */
    public static boolean isSameVersion(@NotNull String version, @NotNull String other) {
        String[] parts = version.trim().split("[.\\s]");
        String[] otherParts = other.trim().split("\\.");
        if (parts.length < otherParts.length) {
            return false;
        }
        for (int i = 0; i < otherParts.length; i++) {
            if (!parts[i].equals(otherParts[i])) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    protected static CancelCheck toCancelCheck(@Nullable CancelFlag cancelFlag) {
        return cancelFlag == null ? null : cancelFlag::isCancelled;
    }
}
