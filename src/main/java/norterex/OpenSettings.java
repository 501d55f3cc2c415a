package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The part of the general settings about opening files; it holds no values of its own yet.
 */
public final class OpenSettings implements Persistable {
    @NotNull
    public static OpenSettings createDefault() {
        return new OpenSettings();
    }

    @Override
    public void save(@NotNull SettingsWriter writer) {
    }

    @Override
    public void load(@NotNull SettingsReader reader) {
    }
}
