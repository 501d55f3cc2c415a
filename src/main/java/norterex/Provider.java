package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out repositories and takes them back when their users close them.
 */
public interface Provider {

    void release(@NotNull MercurialRepository repository);
}
