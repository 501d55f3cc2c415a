package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the configured hosting providers change.
 */
public interface ProvidersChangeListener {

    void onProvidersChanged(@NotNull Set providers);
}
