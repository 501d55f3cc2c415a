package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.jetbrains.annotations.NotNull;

/**
 * The review settings of a repository, from its Git configuration: the integration strategy ({@code pull.rebase}:
 * rebase, else merge), whether a merge may fast-forward ({@code merge.ff}), and whether integrating updates
 * ({@code norterex.integrate.linkRemote}) or deletes ({@code norterex.integrate.deleteRemote}) the source branch on
 * the remote.
 */
public final class ReviewOptions {

    @NotNull
    private final Config config;

    public ReviewOptions(@NotNull Config config) {
        this.config = config;
    }

    @NotNull
    public Strategy getStrategy() {
        return config.getBoolean(ConfigConstants.CONFIG_PULL_SECTION, ConfigConstants.CONFIG_KEY_REBASE, false) ? Strategy.SourceOnly : Strategy.Merge;
    }

    public boolean isFastForward() {
        return !"false".equalsIgnoreCase(config.getString(ConfigConstants.CONFIG_KEY_MERGE, null, ConfigConstants.CONFIG_KEY_FF));
    }

    public boolean getLinkOption() {
        return config.getBoolean("norterex", "integrate", "linkRemote", false);
    }

    public boolean getDeleteOption() {
        return config.getBoolean("norterex", "integrate", "deleteRemote", false);
    }
}
