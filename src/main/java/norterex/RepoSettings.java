package norterex;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.jetbrains.annotations.NotNull;

/**
 * The settings of a Git repository the blame reads from its configuration: the diff algorithm
 * ({@code diff.algorithm}, histogram unless set) its lines are compared with.
 */
final class RepoSettings {

    @NotNull
    private final DiffAlgorithm diffAlgorithm;

    RepoSettings(@NotNull Config config) {
        diffAlgorithm = DiffAlgorithm.getAlgorithm(config.getEnum(ConfigConstants.CONFIG_DIFF_SECTION, null,
                ConfigConstants.CONFIG_KEY_ALGORITHM, DiffAlgorithm.SupportedAlgorithm.HISTOGRAM));
    }

    @NotNull
    DiffAlgorithm getDiffAlgorithm() {
        return diffAlgorithm;
    }
}
