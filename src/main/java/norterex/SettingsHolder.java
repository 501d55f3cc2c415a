package norterex;

import com.miratra.q.gui.Listener;
import com.miratra.q.gui.ListenerList;

import org.jetbrains.annotations.NotNull;

/**
 * The settings a window's views draw with; tells its listeners when they have changed.
 */
public final class SettingsHolder {

    private final ColorSettings colorSettings;
    private final StyleColors styleColors;
    private final ListenerList listeners = new ListenerList();
    /** Values derived from the settings; a {@link SettingsResetListener} drops them when the settings are reset. */
    volatile Object cache;

    public SettingsHolder(@NotNull ColorSettings colorSettings, @NotNull StyleColors styleColors) {
        this.colorSettings = colorSettings;
        this.styleColors = styleColors;
    }

    @NotNull
    public ColorSettings getSettings1() {
        return colorSettings;
    }

    @NotNull
    public StyleColors getSettings2() {
        return styleColors;
    }

    public void addListener(@NotNull Listener<ChangeEvent> listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that the settings have been changed. */
    public void fireChanged() {
        listeners.fire(new ChangeEvent(this));
    }
}
