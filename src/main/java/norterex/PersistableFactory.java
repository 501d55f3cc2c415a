package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates an empty settings object of a registered type, which then reads its state.
 */
public interface PersistableFactory {

    @NotNull
    Persistable create();
}
