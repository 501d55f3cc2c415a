package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository whose working directory is stuck in an operation: the actions that get it out run on it.
 */
public final class RepoState extends RepoHandle {

    @NotNull
    private final ConflictState type;

    public RepoState(@NotNull File root, @NotNull ConflictState type) {
        super(root);
        this.type = type;
    }

    @NotNull
    public ConflictState getType() {
        return type;
    }

    /** The operation the repository's working directory is stuck in, null if none. */
    @Nullable
    public static RepoState read(@NotNull RepoHandle repo) {
        File hgDir = MercurialRepository.getHgDir(repo.getRoot());
        // Checked in this order, and the first state file found decides. The merge check comes
        // last, since it alone opens the repository.
        if (new File(hgDir, "shelvedstate").isFile()) {
            return new RepoState(repo.getRoot(), ConflictState.REBASE_ABORT);
        }
        if (new File(hgDir, "rebasestate").isFile()) {
            return new RepoState(repo.getRoot(), ConflictState.REBASING);
        }
        if (new File(hgDir, "graftstate").isFile()) {
            return new RepoState(repo.getRoot(), ConflictState.CHERRY_PICKING);
        }
        // Opened only when none of the state files exists; closed in the finally block, even if
        // the check throws.
        MercurialRepository repository = new DefaultRepositoryProvider().create(repo.getRoot());
        try {
            return repository.isMerging() ? new RepoState(repo.getRoot(), ConflictState.MERGING) : null;
        } finally {
            repository.close();
        }
    }
}
