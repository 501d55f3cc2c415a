package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A field of a dialog whose input the dialog checks ({@link DialogListener#validate(ValidatedControl)}).
 */
public interface ValidatedControl {

    /** The control the input is entered in. */
    @NotNull
    Control getControl();
}
