package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref labelling a commit of a Git log ({@link SyncContext#getItems()}): a branch, tag or a plug-in's ref.
 */
public final class RefItem {

    @NotNull
    private final Ref ref;

    RefItem(@NotNull Ref ref) {
        this.ref = ref;
    }

    @NotNull
    public Ref getRef() {
        return ref;
    }
}
