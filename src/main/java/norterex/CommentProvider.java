package norterex;

import java.util.List;

import com.miratra.shared.gui.ActionMenu;
import com.miratra.shared.gui.ContextMenu;
import com.miratra.shared.gui.DrawContext;
import com.miratra.shared.gui.RenderContext;
import com.miratra.shared.gui.ViewListener;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a log shows of the comments a hosting service keeps on its commits and offers to do with them and with the
 * service's pull requests ({@link GitHubCommentsProvider}).
 */
public interface CommentProvider {

    /** All comments read, of commits and of their files' lines. */
    @NotNull
    List getAllComments();

    /** The comments on the commit ({@link ListEntry}s): those on the whole commit, then its files' as a {@link CommentGroup}. */
    @NotNull
    List getNodeComments(@NotNull NodeId nodeId);

    /** Draws the marks of the commit's comments that fit into a graph row. */
    void renderNodeComments(@NotNull NodeId nodeId, @NotNull DrawContext dc);

    /** The tool tip of a comment; null for none. */
    @Nullable
    String getTooltipText(@NotNull ListEntry entry);

    boolean isUsable();

    /** Asks for a comment and adds it to the commit; false if it can't be added. */
    boolean addCommentTo(@NotNull NodeId nodeId, @NotNull ActionContext context);

    boolean deleteItem(@NotNull ListEntry entry);

    /** The actions adding a comment to the commit. */
    @NotNull
    List getAddActions(@NotNull CommitNode node);

    boolean deleteItems(@NotNull List entries);

    /** The commit's web page; null if none is known. */
    @Nullable
    String getCommitUrl(@NotNull NodeId nodeId);

    /** The comments on the lines of a commit's file ({@link ThreadSelection}). */
    List getThreadComments(Object item);

    /**
     * Pair each call with removeListener below.
     */
    void addListener(@NotNull ViewListener listener);

    boolean renderComment(@NotNull TreeItem item, @NotNull RenderContext dc);

    boolean buildItemActions(@NotNull TreeItem item, @NotNull ActionMenu menu);

    /** The actions adding a comment at a line (from 0) of a commit's file ({@link ThreadSelection}). */
    boolean buildAddActions(@NotNull Object item, int line, @NotNull ActionMenu menu);

    boolean paintComment(int y, int width, TreeItem item, GC gc);

    boolean deleteComment(@NotNull TreeItem item);

    boolean isActive();

    boolean isReady();

    /** Whether comments can be added on the branch that {@code ref} tracks. */
    boolean isCommentTarget(@NotNull RefName refName, @Nullable RefName ref);

    /** The branch was brought to {@code ref}: what is shown of the repository it reaches is read again. */
    boolean refreshBranch(@NotNull ActionContext ac, @NotNull RefName refName, @Nullable RefName ref);

    /** Adds the actions of a selected pull request of the branches tree to its context menu. */
    void populateMenu(@NotNull List entries, @NotNull ContextMenu menu, @NotNull TreeSelection menuContext);

    /** The actions on the pull request whose fetched commit is the node's; null while not connected. */
    @Nullable
    List getAuthorActions(@NotNull CommitNode commitNode);

    /**
     * Takes off a listener given to addListener.
     */
    void removeListener(@NotNull ViewListener listener);

    boolean acceptFilter(@NotNull String filterName);
}
