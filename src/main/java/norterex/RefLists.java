package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sorts a repository's refs into tags, local branches and remote-tracking branches.
 */
public final class RefLists {

    private RefLists() {
    }

    /**
     * Adds an entry for each ref of {@code refs} to the list of its kind; a null list skips that kind. Symbolic refs
     * ({@code HEAD}, {@code refs/remotes/origin/HEAD}) are skipped.
     */
    public static void collect(@Nullable List<RefEntry> tags, @Nullable List<RefEntry> branches, @Nullable List<RefEntry> remoteBranches,
                               @NotNull List<Ref> refs) {
        for (Ref ref : refs) {
            String name = ref.getName();
            List<RefEntry> list = ref.isSymbolic() ? null
                    : name.startsWith(Constants.R_TAGS) ? tags
                    : name.startsWith(Constants.R_HEADS) ? branches
                    : name.startsWith(Constants.R_REMOTES) ? remoteBranches : null;
            if (list != null) {
                list.add(new RefEntry(RefName.of(name)));
            }
        }
    }

    /** The entries' refs. */
    @NotNull
    public static Set<RefName> toSet(@NotNull List<RefEntry> entries) {
        Set<RefName> names = new HashSet<>();
        for (RefEntry entry : entries) {
            names.add(entry.getRef());
        }
        return names;
    }

    /** The refs a job must not overwrite without asking: every branch and tag the repository holds. */
    @NotNull
    public static Set<RefName> protectedBranches(@NotNull RepositoryContext context) {
        Set<RefName> names = new HashSet<>();
        for (Ref ref : context.getReferences()) {
            if (!ref.isSymbolic()) {
                names.add(RefName.of(ref.getName()));
            }
        }
        return names;
    }
}
