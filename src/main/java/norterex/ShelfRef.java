package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A shelf of a repository, by name (as {@link ShelveCommand#listShelves()} lists them: {@link ShelfInfo}).
 */
public interface ShelfRef {

    @NotNull
    String getName();
}
