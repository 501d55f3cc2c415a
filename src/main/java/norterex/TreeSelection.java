package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a branches tree offers its actions: the shelves that can be unshelved.
 */
public final class TreeSelection {

    public static final TreeSelection EMPTY = new TreeSelection(List.of());

    private final List shelves;

    public TreeSelection(@NotNull List shelves) {
        this.shelves = shelves;
    }

    /** The names of the shelves ({@link ShelvedItem}s). */
    @NotNull
    public List<String> getShelfNames() {
        List<String> names = new ArrayList<>();
        for (Object shelf : shelves) {
            names.add(((ShelvedItem) shelf).getName());
        }
        return names;
    }
}
