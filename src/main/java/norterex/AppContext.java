package norterex;

import java.text.DateFormat;
import java.util.Map;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.UiContext;
import com.miratra.q.gui.GuiThread;

/**
 * What a window of the program is opened with: its parent shell, the display settings (date format, tables,
 * text font), who is told of settings changes, the action registry and the icons.
 */
public class AppContext {

    @Nullable
    private final Shell parentShell;
    private final UiContext uiContext = new UiContext();
    private final ActionRegistry actionRegistry = new ActionRegistry();
    private final SettingsNotifier settingsNotifier = new SettingsNotifier();
    private final Settings settings = new Settings();
    private final TextSettings textSettings = new TextSettings();

    public AppContext(@Nullable Shell parentShell) {
        this.parentShell = parentShell;
    }

    @NotNull
    public Windows getWindows() {
        return () -> parentShell;
    }

    @NotNull
    public Settings getSettings() {
        return settings;
    }

    @NotNull
    public TextSettings getTextSettings() {
        return textSettings;
    }

    @NotNull
    public UiContext getUiContext() {
        return uiContext;
    }

    @NotNull
    public SettingsNotifier getSettingsNotifier() {
        return settingsNotifier;
    }

    @NotNull
    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    public interface Windows {
        /** The shell new windows open on; null: none. */
        @Nullable
        Shell getParentShell();
    }

    public static final class Settings {
        private final DisplaySettings displaySettings = new DisplaySettings();

        @NotNull
        public DisplaySettings getDisplaySettings() {
            return displaySettings;
        }
    }

    public static final class DisplaySettings {
        private final TableSettings tableSettings = new TableSettings();

        /** Dates as the user's locale shows them, with the time. */
        @NotNull
        public DateFormat getDateFormat() {
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        }

        @NotNull
        public TableSettings getTableSettings() {
            return tableSettings;
        }
    }

    public static final class TableSettings {
        /** Tables draw grid lines between rows and columns. */
        public boolean isLinesVisible() {
            return true;
        }
    }

    public static final class TextSettings {
        /** The fixed-width font text views show content in. */
        @NotNull
        public FontData[] getFontOptions() {
            FontData[] system = GuiThread.getDisplay().getSystemFont().getFontData();
            return new FontData[] {new FontData("Monospace", system.length > 0 ? system[0].getHeight() : 10, 0)};
        }
    }

    /** Where the windows register to be told when settings under a key change. */
    public static final class SettingsNotifier {
        private final Map<SettingsListener, String> listeners = new java.util.LinkedHashMap<>();

        public synchronized void addListener(@NotNull String key, @NotNull SettingsListener listener) {
            listeners.put(listener, key);
        }

        public synchronized void removeListener(@NotNull SettingsListener listener) {
            listeners.remove(listener);
        }
    }
}
