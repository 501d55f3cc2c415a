package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work to run when the program ends.
 */
public final class ShutdownHooks {

    private ShutdownHooks() {
    }

    public static void register(@NotNull Runnable hook) {
        Runtime.getRuntime().addShutdownHook(new Thread(hook, "shutdown hook"));
    }
}
