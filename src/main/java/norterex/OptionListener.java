package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Told when an option of a dialog (a radio button, a text field) changes: the SWT event of its control.
 */
public interface OptionListener extends Listener {

    void optionChanged(@NotNull OptionEvent event);

    @Override
    default void handleEvent(Event event) {
        optionChanged(new OptionEvent(event.widget));
    }
}
