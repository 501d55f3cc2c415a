package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.GuiThread;

/**
 * The colours a {@link ListControl} paints its rows in. The defaults are the display's list colours, which
 * need no reset or release; a painter with colours of its own overrides them.
 */
public interface RowPainter {

    default void releaseDevice(@NotNull Device d) {
    }

    default void reset() {
    }

    /**
     * Decides whether the graph line {@code edge} is marked; by default no line is.
     */
    default void updateRelations(RowEdge edge, List reusableMarkers, boolean selected, boolean sameRepoAsSelected, RowMarker reusableMarker) {
        reusableMarker.setMarked(false);
    }

    @NotNull
    default Color colorForNode(@NotNull CommitNode node, @NotNull NodeStyle style, boolean selected) {
        return defaultColor(selected);
    }

    @NotNull
    default Color colorForRow(@NotNull CommitNode commitNode, boolean multiSelected) {
        return multiSelected ? GuiThread.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : backgroundColor();
    }

    @NotNull
    default Color colorForRowFlags(@NotNull CommitNode commitNode, boolean selected, boolean sameRepoAsSelected) {
        return defaultColor(selected);
    }

    @NotNull
    default Color defaultColor(boolean selected) {
        return GuiThread.getDisplay().getSystemColor(selected ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND);
    }

    @NotNull
    default Color backgroundColor() {
        return GuiThread.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }
}
