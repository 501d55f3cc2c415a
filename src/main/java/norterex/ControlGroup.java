package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Controls enabled and disabled together.
 */
public final class ControlGroup {

    private final List<Control> controls = new ArrayList<>();

    public void add(@NotNull Control control) {
        controls.add(control);
    }

    public void setEnabled(boolean enabled) {
        for (Control control : controls) {
            control.setEnabled(enabled);
        }
    }
}
