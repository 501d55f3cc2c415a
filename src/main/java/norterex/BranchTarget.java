package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The branch a dialog is to create, among the repository's branches: a name of an existing branch is refused.
 */
public final class BranchTarget {

    @NotNull
    private final List<String> existing = new ArrayList<>();
    private String name;

    /** @param branches the repository's branches ({@link MergeRevisionChange}s) */
    public BranchTarget(@NotNull FileSelection branches) {
        for (Object branch : branches.getFiles()) {
            existing.add(((RevisionChange) branch).getName().getValue());
        }
    }

    public void setName(@NotNull String name) {
        this.name = name;
    }

    public void setBranch(@NotNull BookmarkName branch) throws ValidationException {
        if (existing.contains(branch.getValue())) {
            throw new ValidationException("Branch '" + branch.getValue() + "' already exists.");
        }
    }
}
