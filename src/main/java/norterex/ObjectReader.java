package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A settings reader that also reads collections of strings.
 */
public interface ObjectReader extends SettingsReader {

    /**
     * Adds the stored strings of the collection to the target (nothing if none are stored).
     */
    void readInto(@NotNull String name, @NotNull Collection<? super String> target) throws PersistenceException;
}
