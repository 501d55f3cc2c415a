package norterex;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Set;

import com.miratra.q.gui.WindowLayout;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project services of a window on a Git repository, as the GitHub actions use them: the window, the sizes of
 * their dialogs (kept while the program runs), how dates are shown, the proxy of the program's own connections, where background
 * work runs, the settings told when the hosting accounts change. The hosting history (pull requests, comments) is
 * always on: no setting turns it off. The services whose members nobody calls yet (branches, user, cache, updates,
 * filters) are empty; the status opens the repository as it is.
 */
final class GitProjectServices implements ProjectServices {

    @NotNull
    private final ProgressMonitor window;

    /**
     * Static, so every window shares one layout; dialog sizes kept in it last while the program
     * runs, not just while one window is open.
     */
    private static final WindowLayout LAYOUT = new WindowLayout();
    /**
     * Static as well: background work of all windows runs through this one executor.
     */
    private static final ExecutorConfig EXECUTOR = new TaskQueueImpl();

    private final StatusSource status = new StatusSource() {
    };
    private final BranchList branches = new BranchList() {
    };
    private final User user = new User() {
    };
    private final Cache cache = new Cache() {
    };
    private final Updates updates = new Updates() {
    };
    private final SettingsStore settings = new SettingsStore();

    GitProjectServices(@NotNull ProgressMonitor window) {
        this.window = window;
    }

    @NotNull
    @Override
    public ExecutorConfig getExecutor() {
        return EXECUTOR;
    }

    @NotNull
    @Override
    public Settings getProxySettings() {
        StartupContext startup = StartupContext.getCurrent();
        // Without a startup context, the proxy comes from new session settings on an empty
        // variable map, built again at each call.
        return (startup != null ? startup.getSettings() : new SessionSettings(new VariableMapImpl())).getProxySettings();
    }

    @NotNull
    @Override
    public StatusSource getStatus() {
        return status;
    }

    @NotNull
    @Override
    public Config getConfig() {
        // Each call builds a new short date-time format. DateFormat is not thread-safe, so no
        // instance is shared between callers.
        return () -> DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    }

    @NotNull
    @Override
    public BranchList getBranchList() {
        return branches;
    }

    @NotNull
    @Override
    public Set getFilters() {
        return Collections.emptySet();
    }

    @NotNull
    @Override
    public WindowLayout getLayout() {
        return LAYOUT;
    }

    /** The program's: told when the hosting accounts change ({@link HostingProviders#SETTINGS_KEY}). */
    @NotNull
    @Override
    public SettingsStore getSettings() {
        StartupContext startup = StartupContext.getCurrent();
        // Without a startup context, this object's own store is returned instead, the same one at
        // every call.
        return startup != null ? startup.getHostingProviders().getSettingsStore() : settings;
    }

    @NotNull
    @Override
    public User getUser() {
        return user;
    }

    @NotNull
    @Override
    public History getHistory() {
        // Always on; no setting turns the hosting history off.
        return () -> true;
    }

    @NotNull
    @Override
    public Cache getCache() {
        return cache;
    }

    @NotNull
    @Override
    public Updates getUpdates() {
        return updates;
    }

    @Nullable
    @Override
    public Shell getShell() {
        // Null whenever the window has no shell.
        return window.getShell();
    }
}
