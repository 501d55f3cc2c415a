package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The state of the program's updates.
 */
public final class UpdateState {
    /** The running build, which an installation of an older structure is upgraded to. */
    @NotNull
    public InstallationInfo getInstalledUpgrade() {
        BuildInfo build = BuildInfo.getInstance();
        return new InstallationInfo(build.getShortVersion(), build.getBuildNumber());
    }
}
