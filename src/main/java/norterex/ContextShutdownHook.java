package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * At the program's end: saves the session's settings and closes the connection logs.
 */
final class ContextShutdownHook implements Runnable {

    private final AbstractApplication application;
    private final StartupContext context;

    ContextShutdownHook(@NotNull AbstractApplication application, @NotNull StartupContext context) {
        this.application = application;
        this.context = context;
    }

    @Override
    public void run() {
        context.getSession().save();
        application.closeLogStreams();
    }
}
