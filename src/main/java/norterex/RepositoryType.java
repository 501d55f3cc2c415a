package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The access to hosted repositories the program may ask an account for.
 */
public final class RepositoryType {

    @NotNull
    private final Set<RequiredAccess> allowed;

    public RepositoryType(@NotNull Set<RequiredAccess> allowed) {
        this.allowed = EnumSet.copyOf(allowed);
    }

    public boolean allows(@NotNull RequiredAccess access) {
        return allowed.contains(access);
    }
}
