package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The working copy changes a job touched: the job names the part of the repository whose status must be
 * reloaded when it ends.
 */
public interface ChangeSet2 {

    void refresh(@NotNull RequestInfo request, @NotNull FilterMode mode, boolean recursive);

    void applyFilter(@NotNull RequestInfo request, @NotNull FilterMode mode, boolean recursive);

    void finish(@NotNull RequestInfo request, @NotNull FilterMode mode, boolean recursive);

    /** For a job after which the window reloads as a whole: nothing is reloaded on its own. */
    ChangeSet2 NONE = new ChangeSet2() {
        // Does nothing, because the window's own reload covers what the job changed.
        @Override
        public void refresh(@NotNull RequestInfo request, @NotNull FilterMode mode, boolean recursive) {
        }

        @Override
        public void applyFilter(@NotNull RequestInfo request, @NotNull FilterMode mode, boolean recursive) {
        }

        @Override
        public void finish(@NotNull RequestInfo request, @NotNull FilterMode mode, boolean recursive) {
        }
    };
}
