/*
 * Holds startup preferences: whether to reopen the last used repositories, whether to warn about
 * unpushed changes, and a lazily created set of configuration defaults. Both flags default to
 * true. The defaults object is read under its current key, falling back to an older key.
 */
package norterex;

public final class StartupSettings implements Persistable, StartupPreferences
{
    private boolean reopenLastUsedRepositories;
    /**
     * Null until first requested or loaded, so save may write null for it.
     */
    private ConfigDefaults projectDefaults;
    private boolean showWarningUnpushedChanges;

    public StartupSettings()
    {
        reopenLastUsedRepositories = true;
        showWarningUnpushedChanges = true;
    }

    public boolean isReopenLastUsedRepositories()
    {
        return reopenLastUsedRepositories;
    }

    public void setReopenLastUsedRepositories(final boolean b)
    {
        reopenLastUsedRepositories = b;
    }

    @Override
    public boolean isShowWarningUnpushedChanges()
    {
        return showWarningUnpushedChanges;
    }

    @Override
    public void setShowWarningUnpushedChanges(final boolean b)
    {
        showWarningUnpushedChanges = b;
    }

    public ConfigDefaults getConfigDefaults()
    {
        // The first call creates the defaults and later calls return that same object.
        if (projectDefaults == null)
        {
            projectDefaults = new ConfigDefaults();
        }
        return projectDefaults;
    }

    @Override
    public void save(final SettingsWriter writer) throws SettingsException
    {
        if (writer == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        writer.writeBoolean("reopenLastUsedRepositories", reopenLastUsedRepositories);
        // The key must stay spelled exactly as in load. Otherwise stored values would no longer be
        // read back.
        writer.writeBoolean("showWarningUpushedChanges", showWarningUnpushedChanges);
        writer.writeObject("configDefaults", projectDefaults);
    }

    @Override
    public void load(final SettingsReader reader) throws SettingsException
    {
        if (reader == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        reopenLastUsedRepositories = reader.readBoolean("reopenLastUsedRepositories", reopenLastUsedRepositories);
        // The key must stay spelled exactly as in save. Otherwise stored values would no longer be
        // read back.
        showWarningUnpushedChanges = reader.readBoolean("showWarningUpushedChanges", showWarningUnpushedChanges);

        // falls back to the value stored under projectDefaults
        projectDefaults = (ConfigDefaults)reader.readObject("configDefaults", reader.readObject("projectDefaults", projectDefaults));
    }
}
