package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a plug-in adds to the branches tree of a Git repository ({@link TreeModel}) and to the keys of a Git log's
 * branch filter; the pull-request support ({@link PullRequestSupport}) is one.
 */
public interface ViewPlugin {

    /**
     * Puts the log's commits that the plug-in's refs point at under their branch keys and under the plug-in's kind
     * ({@code commits}), and the branch keys under the kind ({@code keys}).
     */
    void linkPullRequests(@NotNull SyncContext context, @NotNull CommentList commits, @NotNull CommentList keys);

    /** The branch key of one of the plug-in's entries; null for another entry. */
    @Nullable
    BranchKey getBranchKey(@NotNull BrowserEntry entry);

    /** The kind of refs a node of the tree stands for; null for a node that isn't the plug-in's. */
    @Nullable
    RefCategory getKind(@NotNull TreeElement element);

    /** The tree the plug-in's entries are shown in. */
    void attachTreeModel(@NotNull TreeModel model);

    /**
     * The tree's entries of the plug-in's refs; an entry equal to one of {@code previous} (its keys) is taken from
     * there. The plug-in's refs are removed from {@code refs} ({@link RefLink}s).
     */
    @NotNull
    List buildEntries(@NotNull List refs, @NotNull Map previous, @NotNull ReviewSnapshot snapshot);

    /** Adds the plug-in's nodes to the tree, with the entries ({@link BrowserEntry}s) that go into them. */
    void populateNodes(@NotNull List entries, @NotNull NodeVisitor visitor);
}
