package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Gives each distinct line text an id, so lines compare by id; counts the uses of each text and forgets it when
 * the last one is released.
 */
public final class StringTable {
    private final Map<String, int[]> entries = new HashMap<>();
    private int nextId;

    /** Returns the id of the text and counts one more use of it. */
    public int intern(@NotNull String text) {
        int[] entry = this.entries.computeIfAbsent(text, key -> new int[] {this.nextId++, 0});
        entry[1]++;
        return entry[0];
    }

    /** Counts one use of the text less. */
    public void release(@NotNull String text) {
        int[] entry = this.entries.get(text);
        if ((entry != null) && (--entry[1] <= 0)) {
            this.entries.remove(text);
        }
    }
}
