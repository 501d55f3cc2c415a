package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A build of the program as the update sees it: its major version and its build number (null for a local build).
 */
public final class InstallationInfo {
    @NotNull
    private final String version;
    @Nullable
    private final Integer buildNumber;

    public InstallationInfo(@NotNull String version, @Nullable Integer buildNumber) {
        this.version = version;
        this.buildNumber = buildNumber;
    }

    /** The major version, e.g. the name of the version directory of the updates. */
    @NotNull
    public String getVersion() {
        return version;
    }

    @Nullable
    public Integer getBuildNumber() {
        return buildNumber;
    }

    /** The settings root of this version (the running instance of it holds its lock there). */
    @NotNull
    public File getRootDirectory() {
        return AppPaths.create(version, AppPaths.getDefaultRoot()).getSettingsRoot();
    }
}
