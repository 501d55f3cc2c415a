package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The defaults new projects get (startup settings "configDefaults"); it holds no values of its own yet.
 */
public final class ConfigDefaults implements Persistable {
    @Override
    public void save(@NotNull SettingsWriter writer) {
    }

    @Override
    public void load(@NotNull SettingsReader reader) {
    }
}
