package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something with a name and a name to show.
 */
public interface Named {

    @NotNull
    String getName();

    @NotNull
    String getDisplayName();
}
