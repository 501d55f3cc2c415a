package norterex;

import java.util.Set;

import com.miratra.q.gui.WindowLayout;
import org.jetbrains.annotations.NotNull;

public interface ProjectServices {
    @NotNull
    ExecutorConfig getRepository();

    @NotNull
    Settings getRemoteInfo();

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
}
