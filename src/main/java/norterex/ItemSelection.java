package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Items offered with a {@link FileSelection}: the tags of a repository ({@link Selections#of(List)}).
 */
public final class ItemSelection {

    @NotNull
    private final List items;

    public ItemSelection(@NotNull List items) {
        this.items = items;
    }

    @NotNull
    public List getItems() {
        return items;
    }
}
