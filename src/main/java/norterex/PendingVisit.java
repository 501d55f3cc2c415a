package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory a status scan is still to visit, with the ignore rules, sparse-checkout rules and attributes in force
 * above it.
 */
final class PendingVisit {

    @NotNull
    final FilePath path;
    /** How far below the directory its rule reaches; null if the rule above decides. */
    @Nullable
    final FilterMode mode;
    @NotNull
    final IgnoreRules ignoreRules;
    /** The sparse-checkout rules; null without a sparse checkout. */
    @Nullable
    final IgnoreRules parentRules;
    @NotNull
    final AttributesTree attributes;
    /** A directory above is ignored. */
    final boolean ignored;
    /** Everything below the directory above is scanned. */
    final boolean forced;
    /** The directory's entries on disk are listed (false: it does not exist, only tracked entries stand). */
    final boolean collectEntries;

    PendingVisit(@NotNull FilePath path, @Nullable FilterMode mode, @NotNull IgnoreRules ignoreRules, @Nullable IgnoreRules parentRules,
                 @NotNull AttributesTree attributes, boolean ignored, boolean forced, boolean collectEntries) {
        this.path = path;
        this.mode = mode;
        this.ignoreRules = ignoreRules;
        this.parentRules = parentRules;
        this.attributes = attributes;
        this.ignored = ignored;
        this.forced = forced;
        this.collectEntries = collectEntries;
    }

    @Override
    public String toString() {
        return path + (mode != null ? " " + mode : "");
    }
}
