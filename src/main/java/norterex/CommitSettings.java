package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commit part of the general settings (settings.xml "commit").
 */
public final class CommitSettings implements Persistable, CommitOptions {
    private boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void save(@NotNull SettingsWriter writer) {
        writer.writeBoolean("enabled", enabled);
    }

    @Override
    public void load(@NotNull SettingsReader reader) throws SettingsException {
        enabled = reader.readBoolean("enabled", enabled);
    }
}
