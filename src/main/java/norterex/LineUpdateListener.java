package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told of each edit of a {@link LinePane}'s text.
 */
public interface LineUpdateListener {
    void applyChange(@NotNull LineUpdate update);
}
