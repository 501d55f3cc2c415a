package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's git-flow settings, as {@code git flow init} writes them to its configuration: the branches
 * ({@code gitflow.branch.master}, {@code gitflow.branch.develop}), the prefixes ({@code gitflow.prefix.feature},
 * {@code .release}, {@code .hotfix}, {@code .support}, {@code .versiontag}) and the remote ({@code gitflow.origin}).
 */
public final class GitFlowConfig {

    private static final String SECTION = "gitflow";

    @Nullable
    private final String master;
    @NotNull
    private final String develop;
    @NotNull
    private final String featurePrefix;
    @NotNull
    private final String releasePrefix;
    @NotNull
    private final String hotfixPrefix;
    @NotNull
    private final String supportPrefix;
    @NotNull
    private final String versionTagPrefix;
    @NotNull
    private final String origin;

    private GitFlowConfig(@NotNull StoredConfig config, @NotNull String develop) {
        this.master = config.getString(SECTION, "branch", "master");
        this.develop = develop;
        this.featurePrefix = get(config, "feature", "feature/");
        this.releasePrefix = get(config, "release", "release/");
        this.hotfixPrefix = get(config, "hotfix", "hotfix/");
        this.supportPrefix = get(config, "support", "support/");
        this.versionTagPrefix = get(config, "versiontag", "");
        String origin = config.getString(SECTION, null, "origin");
        this.origin = origin != null ? origin : Constants.DEFAULT_REMOTE_NAME;
    }

    private static String get(StoredConfig config, String prefix, String defaultValue) {
        String value = config.getString(SECTION, "prefix", prefix);
        return value != null ? value : defaultValue;
    }

    /** The git-flow settings of the repository; null if it has none (no {@code gitflow.branch.develop}). */
    @Nullable
    public static GitFlowConfig read(@NotNull RepositoryContext context) {
        StoredConfig config = context.getConfig();
        String develop = config.getString(SECTION, "branch", "develop");
        return develop != null && !develop.isEmpty() ? new GitFlowConfig(config, develop) : null;
    }

    /** Writes {@code config} to the repository's configuration. */
    public static void apply(@NotNull GitFlowConfig config, @NotNull RepositoryContext context) {
        StoredConfig stored = context.getConfig();
        if (config.master != null) {
            stored.setString(SECTION, "branch", "master", config.master);
        }
        stored.setString(SECTION, "branch", "develop", config.develop);
        stored.setString(SECTION, "prefix", "feature", config.featurePrefix);
        stored.setString(SECTION, "prefix", "release", config.releasePrefix);
        stored.setString(SECTION, "prefix", "hotfix", config.hotfixPrefix);
        stored.setString(SECTION, "prefix", "support", config.supportPrefix);
        stored.setString(SECTION, "prefix", "versiontag", config.versionTagPrefix);
        try {
            stored.save();
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /** Reads the repository's configuration from its file again (after {@code git flow init} or an edit). */
    public static void refresh(@NotNull RepositoryContext context) {
        try {
            context.getConfig().load();
        } catch (IOException | ConfigInvalidException e) {
            throw new RepositoryException(e);
        }
    }

    /** Whether {@code branch} is one of git-flow's: master, develop, or a feature, release, hotfix or support branch. */
    public static boolean isFlowBranch(@NotNull RefName branch, @NotNull GitFlowConfig config) {
        String name = branch.getName();
        return name.equals(config.master) || name.equals(config.develop) || name.startsWith(config.featurePrefix)
                || name.startsWith(config.releasePrefix) || name.startsWith(config.hotfixPrefix) || name.startsWith(config.supportPrefix);
    }

    /** Whether the repository has no master branch for git-flow ({@code gitflow.branch.master} is not set). */
    public boolean isMasterBranchDisabled() {
        return master == null || master.isEmpty();
    }

    /** The master branch; null if it is disabled. */
    @Nullable
    public RefName getMasterBranch() {
        return isMasterBranchDisabled() ? null : RefName.branch(master);
    }

    @Nullable
    public String getMasterBranchName() {
        return master;
    }

    @NotNull
    public RefName getDevelopBranch() {
        return RefName.branch(develop);
    }

    @NotNull
    public String getDevelopBranchName() {
        return develop;
    }

    @NotNull
    public String getFeaturePrefix() {
        return featurePrefix;
    }

    @NotNull
    public String getHotfixPrefix() {
        return hotfixPrefix;
    }

    @NotNull
    public String getVersionTagPrefix() {
        return versionTagPrefix;
    }

    /** The remote git-flow pushes to and pulls from ({@code gitflow.origin}, else {@code origin}). */
    @NotNull
    public Remote getRemote() {
        return new Remote(origin);
    }
}
