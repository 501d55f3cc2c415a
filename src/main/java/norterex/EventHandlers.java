package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes an {@link HgEventHandler} safe to be called from the stdout and stderr reader threads at once.
 */
final class EventHandlers {

    private EventHandlers() {
    }

    @NotNull
    static HgEventHandler wrap(@NotNull HgEventHandler handler) {
        // All three callbacks lock the same wrapper object, so stdout and stderr lines never reach
        // the handler at the same time.
        return new HgEventHandler() {
            @Override
            public synchronized void onOutput(@NotNull String line) {
                handler.onOutput(line);
            }

            @Override
            public synchronized void onMessage(@NotNull String line) {
                handler.onMessage(line);
            }

            @Override
            public synchronized void handleExitCodeOne() {
                handler.handleExitCodeOne();
            }

            @Override
            public void customize(@NotNull java.util.List<String> arguments) {
                handler.customize(arguments);
            }
        };
    }
}
