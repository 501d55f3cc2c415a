package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a downloaded upgrade is ready to be installed.
 */
public interface UpgradeResumeListener {
    void onUpgradeResumed(@NotNull String version, @NotNull String majorVersion, int build);
}
