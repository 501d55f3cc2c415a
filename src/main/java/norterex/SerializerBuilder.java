package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A serializer set up by registering the settings types it stores under their names.
 */
public final class SerializerBuilder extends Serializer {

    /**
     * Types not registered here are looked up in the defaults.
     */
    public void setDefaults(@Nullable Serializer defaults) {
        this.defaults = defaults;
    }

    public void register(@NotNull String name, @NotNull Class<? extends Persistable> type, @NotNull PersistableFactory factory) {
        factories.put(name, factory);
        typeNames.put(type, name);
    }
}
