package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Lets a listener hear when the rows a {@link ListControl} shows or selects change: selection, resize, scrolling.
 */
final class EventBinder {

    private EventBinder() {
    }

    public static void bind(@NotNull ListControl view, @NotNull Listener listener) {
        final Table table = view.getWidget();
        table.addListener(SWT.Selection, listener);
        table.addListener(SWT.Resize, listener);
        final ScrollBar bar = table.getVerticalBar();
        if (bar != null) {
            bar.addListener(SWT.Selection, listener);
        }
    }
}
