package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref of a list the git-flow jobs read: a branch, a remote-tracking branch or a tag ({@link RefLists}), or the
 * remote-tracking branch a local branch tracks ({@link RemoteRefs#lookup}).
 */
public final class RefEntry {

    @NotNull
    private final RefName ref;

    public RefEntry(@NotNull RefName ref) {
        this.ref = ref;
    }

    @NotNull
    public RefName getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return ref.toString();
    }
}
