package norterex;

import java.util.List;

import com.miratra.q.gui.ChangeListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branches tree of a Git repository as a {@link ViewPlugin} sees it: the local branches' entries (whose children
 * a plug-in sets), the entries the plug-ins built, and the selection.
 */
public interface TreeModel {

    /** The local branches ({@link BranchEntry}s). */
    @NotNull
    List getBranchEntries();

    /** The entries the plug-ins built ({@link BrowserEntry}s). */
    @NotNull
    List getRowEntries();

    /** Whether the tree is being built now (it shows the entries when it is done). */
    boolean isLoading();

    /** Shows the entries again, with their children as they are now. */
    void reload();

    /** The selection ({@link TreeSelection}); null while the tree is empty. */
    @Nullable
    Object getSelection();

    /** Told a {@link SelectionEvent} when the selection changes. */
    void addListener(@NotNull ChangeListener listener);
}
