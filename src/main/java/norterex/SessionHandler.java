package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository of a session together with the executor settings to use with it.
 */
public final class SessionHandler {

    @NotNull
    private final MercurialRepository repository;
    @NotNull
    private final ValueHolder config;

    private SessionHandler(@NotNull MercurialRepository repository, @NotNull ValueHolder config) {
        this.repository = repository;
        this.config = config;
    }

    @NotNull
    public static SessionHandler create(@NotNull MercurialRepository repository, @NotNull ValueHolder config) {
        return new SessionHandler(repository, config);
    }
}
