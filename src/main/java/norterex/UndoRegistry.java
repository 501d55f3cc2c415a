package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * The text viewers of a window, each kept while its control lives.
 */
public final class UndoRegistry {

    private final List<CompareController> viewers = new ArrayList<>();

    public void register(@NotNull CompareController viewer) {
        viewers.add(viewer);
        viewer.getTextControl().addListener(SWT.Dispose, event -> viewers.remove(viewer));
    }
}
