package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * The sizes dialogs open with.
 */
public final class DialogLayouts {

    private DialogLayouts() {
    }

    /** A dialog with a few fields: 420 pixels wide, as high as its content. */
    @NotNull
    public static Point defaults() {
        return new Point(420, SWT.DEFAULT);
    }
}
