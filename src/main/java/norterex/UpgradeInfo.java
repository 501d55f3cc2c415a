package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The contents of the "upgrade" state file: the downloaded build waiting to be installed.
 */
final class UpgradeInfo {
    @NotNull
    private final String majorVersion;
    private final int build;
    private final boolean installUpgrade;

    UpgradeInfo(@NotNull String majorVersion, int build, boolean installUpgrade) {
        this.majorVersion = majorVersion;
        this.build = build;
        this.installUpgrade = installUpgrade;
    }

    @NotNull
    String getMajorVersion() {
        return majorVersion;
    }

    int getBuild() {
        return build;
    }

    /** Whether the build needs an upgrade of the installation. */
    boolean isInstallUpgrade() {
        return installUpgrade;
    }
}
