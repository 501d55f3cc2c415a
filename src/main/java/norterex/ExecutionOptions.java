package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the output of an hg command run for a check goes (e.g. the connectivity check's hg identify).
 */
public interface ExecutionOptions extends OutputHandler {

    /** Logs hg's output; errors reach the caller as exceptions (see {@link HgExecutor2#runCommandWithCodes}). */
    ExecutionOptions DEFAULT = new ExecutionOptions() {
        private final Logger2 log = LoggerFactory.getLogger("norterex.hg");

        @Override
        public void onOutput(@NotNull String line) {
            log.debug(line);
        }

        @Override
        public void onMessage(@NotNull String line) {
            log.info(line);
        }

        @Override
        public void handleExitCodeOne() {
            log.info("hg exited with code 1.");
        }
    };
}
