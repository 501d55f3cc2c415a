package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a commit is named in messages: by its short hash, or by its short hash and summary.
 */
public enum CommitLabels {
    SHORT, WITH_SUMMARY;

    @NotNull
    public static String getLabel(@NotNull Commit commit, @NotNull CommitLabels format) {
        String hash = commit.getId().substring(0, Math.min(12, commit.getId().length()));
        return format == WITH_SUMMARY ? hash + " (" + commit.getSummary() + ")" : hash;
    }
}
