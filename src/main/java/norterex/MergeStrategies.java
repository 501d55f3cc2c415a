package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.jetbrains.annotations.NotNull;

/**
 * The integration strategy per target branch: {@code branch.<target>.rebase} of the configuration (true: rebase,
 * false: merge), else the repository's default.
 */
final class MergeStrategies {

    @NotNull
    private final Config config;
    @NotNull
    private final Strategy defaultStrategy;

    private MergeStrategies(@NotNull Config config, @NotNull Strategy defaultStrategy) {
        this.config = config;
        this.defaultStrategy = defaultStrategy;
    }

    @NotNull
    static MergeStrategies forContext(@NotNull Config config, @NotNull Strategy defaultStrategy) {
        return new MergeStrategies(config, defaultStrategy);
    }

    /** How {@code source} is integrated into {@code target}. */
    @NotNull
    Strategy get(@NotNull RefName source, @NotNull RefName target) {
        String rebase = config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, target.getName(), ConfigConstants.CONFIG_KEY_REBASE);
        if (rebase == null) {
            return defaultStrategy;
        }
        return "false".equalsIgnoreCase(rebase) ? Strategy.Merge : Strategy.SourceOnly;
    }
}
