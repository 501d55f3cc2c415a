package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A settings writer that also writes collections of strings.
 */
public interface ObjectWriter extends SettingsWriter {

    void writeCollection(@NotNull String name, @NotNull Collection<?> values);
}
