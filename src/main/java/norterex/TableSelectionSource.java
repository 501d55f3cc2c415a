package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.SelectionSource;

/**
 * The blame window's tables take their selection from the window: the selected line of the document.
 */
final class TableSelectionSource implements SelectionSource {

    @NotNull
    private final AnnotateFrame frame;

    TableSelectionSource(@NotNull AnnotateFrame frame) {
        this.frame = frame;
    }
}
