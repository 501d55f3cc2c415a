package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where an action finds the ref it acts on: the selected one.
 */
public interface RefSource {

    @NotNull
    RefEntry getRefs();
}
