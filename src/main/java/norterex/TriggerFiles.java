package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Trigger files: files named PREFIX* in the macOS application bundle, left there for the running
 * program; those of an earlier run are stale and removed at start-up.
 */
final class TriggerFiles {

    private TriggerFiles() {
    }

    /**
     * @param directory the application bundle; null (not on macOS): no trigger files
     */
    @NotNull
    static TriggerFiles create(@Nullable File directory, @NotNull String prefix, @NotNull TaskQueue2 taskQueue) {
        if (directory != null) {
            taskQueue.schedule(() -> {
                File[] stale = directory.listFiles((dir, name) -> name.startsWith(prefix));
                if (stale != null) {
                    for (File file : stale) {
                        if (!file.delete()) {
                            LoggerFactory.getLogger("norterex.startup").warn("Could not delete " + file);
                        }
                    }
                }
            });
        }
        return new TriggerFiles();
    }
}
