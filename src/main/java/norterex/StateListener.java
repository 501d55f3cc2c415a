package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the state it listens to changed.
 */
public interface StateListener {

    void onStateChanged(@NotNull StateEvent event);
}
