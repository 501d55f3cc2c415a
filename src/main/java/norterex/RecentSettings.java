/*
 * Remembers values from earlier use so they can be offered again: the last project directory, up
 * to ten recently cloned URLs, and the last choice for the standard Subversion layout. save and
 * load store these under fixed keys, and load keeps the current values for any key that is
 * missing.
 */
package norterex;

import java.io.File;
import java.util.List;

public final class RecentSettings implements Persistable, RecentValues
{
    private final RecentList lastClonedUrls;
    private boolean lastSvnUseStandardLayout;
    /**
     * Stored as an absolute path string, and null when no directory is known.
     */
    private String lastProjectPath;

    public RecentSettings()
    {
        lastClonedUrls = new RecentList();
        // Starts with the default directory only on platforms that use one, and otherwise with no
        // directory.
        lastProjectPath = (Platform.usesDefaultDir() ? SystemDirs.DEFAULT_DIR : null);
        lastSvnUseStandardLayout = true;
    }

    @Override
    public File getLastProjectDirectory()
    {
        // Returns null rather than a File when no directory is known.
        return (lastProjectPath != null) ? new File(lastProjectPath) : null;
    }

    @Override
    public void setLastProjectDirectory(File file)
    {
        if (file == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Converts the file to an absolute path, so a relative file is resolved against the
        // working directory before it is stored.
        lastProjectPath = file.getAbsolutePath();
    }

    @Override
    public List getLastClonedUrls()
    {
        return lastClonedUrls.getItems();
    }

    @Override
    public boolean isLastSvnUseStandardLayout()
    {
        return lastSvnUseStandardLayout;
    }

    @Override
    public void setLastSvnUseStandardLayout(boolean b)
    {
        lastSvnUseStandardLayout = b;
    }

    public void addLastClonedUrl(String url)
    {
        if (url == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Passes a limit of 10 to the recent list, which keeps it to that many URLs.
        lastClonedUrls.add(url, 10);
    }

    @Override
    public void save(SettingsWriter writer) throws SettingsException
    {
        if (writer == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        writer.writeString("lastProjectPath", lastProjectPath);
        lastClonedUrls.save("lastClonedUrls", writer);
        writer.writeBoolean("lastSvnUseStandardLayout", lastSvnUseStandardLayout);
    }

    @Override
    public void load(SettingsReader reader) throws SettingsException
    {
        if (reader == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The current values act as defaults, so an entry that is missing from the stored data
        // keeps its constructor value.
        lastProjectPath = reader.readString("lastProjectPath", lastProjectPath);
        lastClonedUrls.load("lastClonedUrls", reader);
        lastSvnUseStandardLayout = reader.readBoolean("lastSvnUseStandardLayout", lastSvnUseStandardLayout);
    }
}
