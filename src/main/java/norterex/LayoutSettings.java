/*
 * Persistable holder for the pane layout choice, stored as an enum under the key "sLayout" and
 * starting at PaneLayout.DEFAULT.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LayoutSettings implements Persistable {
    public PaneLayout getLayout() {
        return this.layout;
    }

    public void setLayout(PaneLayout value) {
        this.layout = value;
    }

    @Override
    public void write(@NotNull SettingsWriter visitor) {
        if (visitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        EnumSettings.write(visitor, "sLayout", this.layout);
    }

    @Override
    public void read(@NotNull SettingsReader visitor) throws SettingsException {
        if (visitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The current value is passed as the fallback, so a source without the key is meant to
        // leave the existing layout in place.
        this.layout = EnumSettings.read(visitor, "sLayout", this.layout, PaneLayout.class);
    }

    /**
     * @return a nullable {@link LayoutSettings} instance
     */
    @Nullable
    public static LayoutSettings load(@NotNull SettingsReader source, @NotNull String name) throws SettingsException {
        // Reads the named nested object with no fallback; a missing entry and an entry of another
        // Persistable type both yield null, since instanceof is false for null.
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Persistable value = source.readObject(name, (Persistable)null);
        if (!(value instanceof LayoutSettings)) {
            return null;
        }
        return (LayoutSettings)value;
    }

    /**
     * Stays the default until read or setLayout replaces it; setLayout does not reject null.
     */
    private PaneLayout layout = PaneLayout.DEFAULT;
}
