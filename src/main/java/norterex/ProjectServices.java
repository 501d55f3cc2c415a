/*
 * Interface bundling the services a project exposes, from executor, proxy and settings access to
 * branch list, filters, history, cache and updates. Every getter is declared non-null except the
 * window shell.
 */
package norterex;

import java.util.Set;

import com.miratra.q.gui.WindowLayout;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProjectServices {
    @NotNull
    ExecutorConfig getExecutor();

    @NotNull
    Settings getProxySettings();

    @NotNull
    StatusSource getStatus();

    @NotNull
    Config getConfig();

    @NotNull
    BranchList getBranchList();

    @NotNull
    Set getFilters();

    @NotNull
    WindowLayout getLayout();

    @NotNull
    SettingsStore getSettings();

    @NotNull
    User getUser();

    @NotNull
    History getHistory();

    @NotNull
    Cache getCache();

    @NotNull
    Updates getUpdates();

    /** The shell of the project's window; null if it has none open. */
    @Nullable
    Shell getShell();
}
