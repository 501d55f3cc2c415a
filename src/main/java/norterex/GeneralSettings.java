/*
 * Holds the general preferences: six nested settings groups and a set of boolean flags, exposed
 * through several option interfaces at once. The nested groups stay null until a getter or load
 * creates them. After that, each getter returns the same instance, so callers change the shared
 * object in place. save and load use fixed keys. load also reads older layouts: it falls back to a
 * renamed scan key, and a single stored fetch mode can override the three fetch flags. The
 * tracking default depends on which nested groups were present in the stored data.
 */
package norterex;

public final class GeneralSettings implements RepositoryOptions, Persistable, BackgroundOptions, ToolOptions, ViewerOptions
{
    /**
     * Null until first requested or loaded, so save can write null for a group that was never
     * touched.
     */
    private CleanupSettings cleanup;
    private CommitSettings commit;
    private CompareSettings compare;
    private ConflictSolverSettings conflictSolver;
    private OpenSettings open;
    private StashSettings stash;
    
    private boolean allowModificationOfPushedHistory;
    /**
     * Unlike the other flags, alwaysConfigureTracking, backgroundPoll, backgroundScan,
     * showExecutedCommands and showGravatars start as true for new settings.
     */
    private boolean alwaysConfigureTracking = true;
    private boolean backgroundFetchClosed;
    private boolean backgroundFetchOpen;
    private boolean backgroundPoll = true;
    /**
     * This default comes from build information rather than a constant.
     */
    private boolean backgroundRefreshing = BuildInfo.getInstance().isBackgroundRefreshingDefault();
    private boolean backgroundScan = true;
    private boolean cherryPickAppendSha;
    private boolean pushTags;
    private boolean showExecutedCommands = true;
    private boolean showGravatars = true;

    @Override
    public CleanupSettings getCleanupSettings()
    {
        // The first call creates the group and later calls return that same object. The same
        // pattern is used by the commit, stash, compare, conflict solver and open getters.
        if (cleanup == null)
        {
            cleanup = new CleanupSettings();
        }
        final CleanupSettings cleanup0 = cleanup;
        if (cleanup0 == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return cleanup0;
    }

    public CommitSettings getCommit()
    {
        if (commit == null)
        {
            commit = new CommitSettings();
        }
        final CommitSettings commit0 = commit;
        if (commit0 == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return commit0;
    }

    @Override
    public StashSettings getStashSettings()
    {
        if (stash == null)
        {
            stash = new StashSettings();
        }
        final StashSettings stash0 = stash;
        if (stash0 == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return stash0;
    }

    @Override
    public CompareSettings getCompareSettings()
    {
        if (compare == null)
        {
            compare = new CompareSettings();
        }
        final CompareSettings compare0 = compare;
        if (compare0 == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return compare0;
    }

    @Override
    public ConflictSolverSettings getConflictSolverSettings()
    {
        if (conflictSolver == null)
        {
            conflictSolver = new ConflictSolverSettings();
        }
        final ConflictSolverSettings conflictSolver0 = conflictSolver;
        if (conflictSolver0 == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return conflictSolver0;
    }

    @Override
    public OpenSettings getOpenSettings()
    {
        if (open == null)
        {
            // The open group is created through its factory method rather than a plain
            // constructor, unlike the other groups.
            open = OpenSettings.createDefault();
        }
        final OpenSettings open0 = open;
        if (open0 == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return open0;
    }

    @Override
    public GeneralOptions getGeneralOptions()
    {
        // The object itself serves as the GeneralOptions view, so changes made through the setters
        // are visible there.
        final GeneralSettings generalSettings = this;
        if (generalSettings == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return generalSettings;
    }

    @Override
    public boolean isShowExecutedCommands()
    {
        return showExecutedCommands;
    }

    @Override
    public boolean isAllowModificationOfPushedHistory()
    {
        return allowModificationOfPushedHistory;
    }

    @Override
    public boolean isRefreshingInBackground()
    {
        return backgroundRefreshing;
    }

    /**
     * Calling this creates the commit group if it is missing and reports the inverse of its
     * enabled flag.
     */
    @Override
    public boolean isCommitOptionDisabled()
    {
        return !this.getCommit().isEnabled();
    }

    @Override
    public boolean isCherryPickAppendSha()
    {
        return cherryPickAppendSha;
    }

    @Override
    public boolean isBackgroundPoll()
    {
        return backgroundPoll;
    }

    @Override
    public boolean isBackgroundFetchClosed()
    {
        return backgroundFetchClosed;
    }

    @Override
    public boolean isBackgroundFetchOpen()
    {
        return backgroundFetchOpen;
    }

    @Override
    public boolean isAlwaysConfigureTracking()
    {
        return alwaysConfigureTracking;
    }

    @Override
    public boolean isPushTags()
    {
        return pushTags;
    }

    @Override
    public boolean isBackgroundScan()
    {
        return backgroundScan;
    }

    public boolean isShowGravatars()
    {
        return showGravatars;
    }

    public void setShowExecutedCommands(final boolean b)
    {
        showExecutedCommands = b;
    }

    public void setAllowModificationOfPushedHistory(final boolean b)
    {
        allowModificationOfPushedHistory = b;
    }

    public void setAlwaysConfigureTracking(final boolean b)
    {
        alwaysConfigureTracking = b;
    }

    public void setPushTags(final boolean b)
    {
        pushTags = b;
    }

    public boolean isBackgroundRefreshing()
    {
        return backgroundRefreshing;
    }

    public void setBackgroundRefreshing(final boolean backgroundRefreshing)
    {
        this.backgroundRefreshing = backgroundRefreshing;
    }

    public void setBackgroundPoll(final boolean backgroundPoll)
    {
        this.backgroundPoll = backgroundPoll;
    }

    public void setBackgroundFetchClosed(final boolean backgroundFetchClosed)
    {
        this.backgroundFetchClosed = backgroundFetchClosed;
    }

    public void setBackgroundFetchOpen(final boolean backgroundFetchOpen)
    {
        this.backgroundFetchOpen = backgroundFetchOpen;
    }

    public void setBackgroundScan(final boolean backgroundScan)
    {
        this.backgroundScan = backgroundScan;
    }

    public void setCherryPickAppendSha(final boolean b)
    {
        cherryPickAppendSha = b;
    }

    /**
     * Sets the three fetch-related flags together so that load can apply a whole mode in one step.
     */
    private void applyFetchMode(final boolean backgroundPoll, final boolean backgroundFetchClosed, final boolean backgroundFetchOpen)
    {
        setBackgroundPoll(backgroundPoll);
        setBackgroundFetchClosed(backgroundFetchClosed);
        setBackgroundFetchOpen(backgroundFetchOpen);
    }

    @Override
    public void save(final SettingsWriter writer) throws SettingsException
    {
        if (writer == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Nested groups are written even when null, which happens if they were never requested or
        // loaded.
        writer.writeObject("cleanup", cleanup);
        writer.writeObject("commit", commit);
        writer.writeObject("compare", compare);
        writer.writeObject("conflictSolver", conflictSolver);
        writer.writeObject("open", open);
        writer.writeObject("stash", stash);
        writer.writeBoolean("showGravatars", showGravatars);
        writer.writeBoolean("showExecutedCommands", showExecutedCommands);
        writer.writeBoolean("alwaysConfigureTracking", alwaysConfigureTracking);
        writer.writeBoolean("allowModificationOfPushedHistory", allowModificationOfPushedHistory);
        writer.writeBoolean("pushTags", pushTags);
        writer.writeBoolean("cherryPickAppendSha", cherryPickAppendSha);
        writer.writeBoolean("backgroundRefreshing", backgroundRefreshing);
        writer.writeBoolean("backgroundScan", backgroundScan);
        writer.writeBoolean("backgroundPoll", backgroundPoll);
        writer.writeBoolean("backgroundFetchClosed", backgroundFetchClosed);
        writer.writeBoolean("backgroundFetchOpen", backgroundFetchOpen);
    }

    @Override
    public void load(final SettingsReader reader) throws SettingsException
    {
        if (reader == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each read receives the current value as its default, so a missing key keeps what the
        // object already holds.
        cleanup = (CleanupSettings)reader.readObject("cleanup", cleanup);
        commit = (CommitSettings)reader.readObject("commit", commit);
        compare = (CompareSettings)reader.readObject("compare", compare);
        conflictSolver = (ConflictSolverSettings)reader.readObject("conflictSolver", conflictSolver);
        open = (OpenSettings)reader.readObject("open", open);
        stash = (StashSettings)reader.readObject("stash", stash);
      
        showGravatars = reader.readBoolean("showGravatars", showGravatars);
        showExecutedCommands = reader.readBoolean("showExecutedCommands", showExecutedCommands);
        // The current value is the default only when none of cleanup, commit, compare,
        // conflictSolver or open was loaded; stash is not checked. For example, stored data with a
        // cleanup entry but no alwaysConfigureTracking key gives false. Data with none of those
        // entries keeps the current value, which is true for a new object.
        alwaysConfigureTracking = reader.readBoolean("alwaysConfigureTracking", cleanup == null && commit == null && compare == null && conflictSolver == null && open == null && alwaysConfigureTracking);
        allowModificationOfPushedHistory = reader.readBoolean("allowModificationOfPushedHistory", allowModificationOfPushedHistory);
        pushTags = reader.readBoolean("pushTags", pushTags);
        cherryPickAppendSha = reader.readBoolean("cherryPickAppendSha", cherryPickAppendSha);
        backgroundRefreshing = reader.readBoolean("backgroundRefreshing", backgroundRefreshing);
        // The new key wins when present. Otherwise the older backgroundRefresh key is used, and
        // otherwise the current value.
        backgroundScan = reader.readBoolean("backgroundScan", reader.readBoolean("backgroundRefresh", backgroundScan));
        // The separate flags are read first so that a stored mode below can replace them.
        applyFetchMode(
            reader.readBoolean("backgroundPoll", backgroundPoll), reader.readBoolean("backgroundFetchClosed", backgroundFetchClosed), reader.readBoolean("backgroundFetchOpen", backgroundFetchOpen));

        // a stored backgroundFetch mode overrides the separate fetch flags
        final String fetchMode = reader.readString("backgroundFetch", null);
        // Modes map to poll, closed and open flags as follows: off gives false, false, false; poll
        // gives true, false, false; fetch-closed gives true, true, false; fetch-all gives true,
        // true, true. A missing or unknown value leaves the flags read just above.
        if ("off".equals(fetchMode))
        {
            applyFetchMode(false, false, false);
        }
        else if ("poll".equals(fetchMode))
        {
            applyFetchMode(true, false, false);
        }
        else if ("fetch-closed".equals(fetchMode))
        {
            applyFetchMode(true, true, false);
        }
        else if ("fetch-all".equals(fetchMode))
        {
            applyFetchMode(true, true, true);
        }
    }

    @Override
    public CommitOptions getCommitOptions()
    {
        // Returns the commit group, creating it if needed, so callers of this option interface
        // share the same object.
        return getCommit();
    }
}
