/*
 * Keeps GitHub state for a project: whether the current selection is configured and has a GitHub
 * remote, fetch progress, partial-read flags and status text, plus two task queues per repository
 * file. Repository events and hosting-provider setting changes call updateState and may reload the
 * selection. loadFile then asks the subclass for a fetcher and submits a CommentsLoadTask to the
 * primary or pending queue for that file. Setters change fields under the object lock and notify
 * change listeners outside it; the status icon and message are derived from those fields.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.GuiThread;
import com.miratra.q.gui.Listener;
import com.miratra.q.gui.ListenerList;

/**
 * State for the GitHub integration.
 */
public abstract class GitHubDataCache implements CacheStateProvider {
    @NotNull
    private final ProjectServices context;
    @NotNull
    private final ProvidersChangeListener providersListener;
    /**
     * Queue per repository file for primary loads. Both maps get an entry for a file on its first
     * loadFile call, and hasCacheFor treats a key in either map as cached.
     */
    private final Map<File, TaskQueue> loadedCaches = new HashMap<File, TaskQueue>();
    /**
     * Queue per repository file for non-primary loads; clearCaches cancels and clears it together
     * with the primary queues.
     */
    private final Map<File, TaskQueue> pendingCaches = new HashMap<File, TaskQueue>();
    private final ListenerList stateListeners = new ListenerList();
    private final ListenerList changeListeners = new ListenerList();
    /**
     * Set only by updateState. A change in this flag or in hasGitHubRemote notifies both listener
     * lists.
     */
    private boolean configured;
    private boolean hasGitHubRemote;
    private boolean fetching;
    /**
     * A non-null message marks a partial read; it outranks the truncation flags in both the status
     * icon and the status message.
     */
    private String partialReadMessage;
    private boolean pullRequestsTruncated;
    private boolean commentsTruncated;
    private String statusText;

    protected abstract boolean isSettingsEnabled();

    @Nullable
    protected abstract ActionContext currentSelection();

    protected abstract CommentsFetcher createLoadTask(@NotNull ActionContext actionContext, boolean force,
        Set issues);

    protected abstract void refreshFile(@NotNull ActionContext actionContext);

    protected GitHubDataCache(@NotNull ProjectServices context, @NotNull RepositoryEvents events) {
        this.context = context;
        // Repository change events reach updateState, and possibly a reload, through
        // CacheRefreshListener.
        events.addListener(new CacheRefreshListener(this));

        providersListener = new HostingProvidersListener(this);
        // Changes to this settings key reach HostingProvidersListener; removeProvidersListener
        // detaches it again.
        context.getSettings().addListener("settings.preferences.hostingProviders", providersListener);
    }

    @Override
    public final boolean isConfigured() {
        return configured;
    }

    @Override
    public final void addStateListener(@NotNull Listener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void onRepositoryChanged(@NotNull RepoHandle repo) {
        ActionContext selection = currentSelection();
        if (selection != null) {
            // Only a change in the repository behind the current selection forces a reload; other
            // repositories are ignored.
            if (RepoPath.isSamePath(new RepoPath(repo.getDir()), new RepoPath(selection.getFile()))) {
                reloadSelection(true);
            }
        }
    }

    public void removeProvidersListener() {
        context.getSettings().removeListener(providersListener);
    }

    public final boolean hasGitHubRemote() {
        return hasGitHubRemote;
    }

    public final void addChangeListener(@NotNull Listener listener) {
        changeListeners.add(listener);
    }

    final synchronized boolean hasCacheFor(@NotNull ActionContext actionContext) {
        File file = actionContext.getFile();
        return loadedCaches.containsKey(file) || pendingCaches.containsKey(file);
    }

    final void loadFile(@NotNull ActionContext actionContext, boolean primary, boolean force) {
        GuiThread.assertCurrent();
        File file = actionContext.getFile();

        // The queues are created before the configuration checks, so hasCacheFor reports true for
        // this file even when no task gets submitted.
        synchronized (this) {
            if (loadedCaches.get(file) == null) {
                loadedCaches.put(file, new TaskQueue(context.getExecutor()));
            }
            if (pendingCaches.get(file) == null) {
                pendingCaches.put(file, new TaskQueue(context.getExecutor()));
            }
        }

        // Without a configuration, or below without a GitHub remote, the subclass only refreshes
        // the file and no fetch starts.
        if (!configured) {
            refreshFile(actionContext);
            return;
        }

        if (GitHubSupport.findGitHubRemote(actionContext, context) == null) {
            refreshFile(actionContext);
            return;
        }

        CommentsFetcher fetcher = createLoadTask(actionContext, force, null);

        CommentsLoadTask task = new CommentsLoadTask(this, fetcher);
        // A primary load switches the fetching indicator on; CommentsLoadTask switches it off in
        // its finally block.
        if (primary) {
            setFetching(true);
            loadedCaches.get(file).submit(task);
        }
        else {
            pendingCaches.get(file).submit(task);
        }
    }

    /**
     * Cancels the file's primary queue, then runs the fetcher synchronously on the calling thread,
     * with no status callback and no cancellation. A DownloadException is rethrown as
     * IllegalKindException.
     */
    final void applyResult(ActionContext actionContext, @NotNull CommentsFetcher fetcher) {
        File file = actionContext.getFile();

        synchronized (this) {
            TaskQueue tasks = loadedCaches.get(file);
            if (tasks != null) {
                tasks.cancel();
            }
        }

        try {
            fetcher.load(StatusCallback.NONE, CancelFlag.NONE);
        }
        catch (DownloadException e) {
            throw new IllegalKindException(e);
        }
    }

    /**
     * Cancels the tasks in both maps and drops every queue, so the next loadFile for any file
     * creates new ones.
     */
    protected final synchronized void clearCaches() {
        for (File pendingCache : pendingCaches.keySet()) {
            pendingCaches.get(pendingCache).cancel();
        }
        pendingCaches.clear();

        for (File loadedCache : loadedCaches.keySet()) {
            loadedCaches.get(loadedCache).cancel();
        }
        loadedCaches.clear();
    }

    /**
     * fireChange runs outside the synchronized block, so listener code never runs while this
     * object's lock is held by the setter.
     */
    final void setFetching(boolean fetching) {
        synchronized (this) {
            this.fetching = fetching;
        }
        fireChange();
    }

    final void setStatusText(String statusText) {
        synchronized (this) {
            this.statusText = statusText;
        }
        fireChange();
    }

    void setPartialReadState(
        @Nullable String partialReadMessage, boolean pullRequestsTruncated, boolean commentsTruncated) {
        synchronized (this) {
            this.partialReadMessage = partialReadMessage;
            this.pullRequestsTruncated = pullRequestsTruncated;
            this.commentsTruncated = commentsTruncated;
        }
        fireChange();
    }

    final void reloadSelection(boolean force) {
        ActionContext selection = currentSelection();
        if (selection == null) {
            return;
        }
        loadFile(selection, true, force);
    }

    /**
     * Returns the idle icon when the selection is neither configured nor backed by a GitHub
     * remote. Otherwise it returns the partial icon for a partial read, the active icon for
     * truncation, and the idle icon in all other cases.
     */
    synchronized Image getStatusIcon() {
        if (!isConfigured() && !hasGitHubRemote()) {
            return GitHubIcons.getIdleIcon();
        }
        if (partialReadMessage != null) {
            return GitHubIcons.getPartialIcon();
        }
        if (pullRequestsTruncated || commentsTruncated) {
            return GitHubIcons.getActiveIcon();
        }
        return GitHubIcons.getIdleIcon();
    }

    /**
     * Checks in fixed priority order: unconfigured with no GitHub remote, then status text,
     * partial-read message, pull request truncation, comment truncation, and finally a missing
     * configuration. For example, during a fetch with status text and a partial read, the status
     * text wins.
     */
    synchronized String getStatusMessage() {
        if (!isConfigured() && !hasGitHubRemote()) {
            return "Refresh information from GitHub.";
        }
        if (statusText != null) {
            return statusText;
        }
        if (partialReadMessage != null) {
            return partialReadMessage;
        }
        if (pullRequestsTruncated) {
            return "Not all pull requests have been read. Consider to increase the page limit in norterex.properties.";
        }
        if (commentsTruncated) {
            return "Not all comments have been read. Consider to increase the page limit in norterex.properties.";
        }
        if (!isConfigured()) {
            return "GitHub is not configured for the current repository. Go to the Preferences to add a configuration.";
        }
        return "Refresh information from GitHub.";
    }

    synchronized boolean isFetching() {
        return fetching;
    }

    void updateState() {
        ActionContext selection = currentSelection();
        // Configured requires enabled history, a selection, and GitHubSupport recognising the
        // selection as a GitHub repository.
        boolean configured = context.getHistory().isEnabled() && selection != null
            && GitHubSupport.isGitHubRepository(selection, context);
        boolean hasGitHubRemote = false;
        if (selection != null) {
            for (TypedName remote : selection.getRepository().getRemotes()) {
                final String url = remote.getType().toString();
                // A remote counts as GitHub when the string form of its type contains "github" in
                // any letter case.
                if (url != null && url.toLowerCase().contains("github")) {
                    hasGitHubRemote = true;
                }
            }
        }
        // Listeners fire only when one of the two flags actually changes, so repeated events with
        // the same outcome stay silent.
        if (configured != this.configured || hasGitHubRemote != this.hasGitHubRemote) {
            this.configured = configured;
            this.hasGitHubRemote = hasGitHubRemote;
            stateListeners.fire(this);
            changeListeners.fire(this);
        }
    }

    private void fireChange() {
        changeListeners.fire(this);
    }
}
