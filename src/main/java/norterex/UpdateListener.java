package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told about the fetching of an update.
 */
public interface UpdateListener extends UpgradeResumeListener {
    void onFetchStarted(@NotNull String version, int build);

    /** Whether the licence covers an upgrade to the major version released at the date (null: not given). */
    boolean isCoveredByLicense(@NotNull String majorVersion, @Nullable Date releaseDate);

    /** The build has been fetched; upgradeInstall: it needs an upgrade of the installation. */
    void onUpgradeReady(@NotNull String version, @NotNull String majorVersion, int build, boolean upgradeInstall);

    void onError(@NotNull UpdateErrorCode code, @NotNull String title, @NotNull String message);
}
