package norterex;

import java.util.AbstractMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The parts of an {@link EntryGroup}'s heading.
 */
final class EntryFactory {

    private EntryFactory() {
    }

    /** A part: its label and text. */
    @NotNull
    static Map.Entry<String, String> create(@NotNull String label, @NotNull String text) {
        return new AbstractMap.SimpleImmutableEntry<>(label, text);
    }
}
