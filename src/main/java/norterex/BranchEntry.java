package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A local branch in the branches tree of a Git repository ({@link TreeModel#getBranchEntries()}), with the entries a
 * plug-in shows under it.
 */
public final class BranchEntry implements TreeElement {

    @NotNull
    private final RefName key;
    @NotNull
    private List children = new ArrayList();

    public BranchEntry(@NotNull RefName key) {
        this.key = key;
    }

    /** The branch. */
    @NotNull
    public RefName getKey() {
        return key;
    }

    @NotNull
    public List getChildren() {
        return children;
    }

    public void setChildren(@NotNull List children) {
        this.children = children;
    }

    @Override
    public String toString() {
        return key.getShortName();
    }
}
