package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks that the repositories can push now: none is in the middle of a merge or rebase.
 */
public final class PushValidation {

    private PushValidation() {
    }

    /** @return whether all can push; if not, the user was told why */
    public static boolean check(@NotNull Set repositories, @Nullable Shell shell, @NotNull ProgressMonitor monitor) {
        for (Object repository : repositories) {
            // The set is raw, and every element must be a RepoNode, or the cast throws
            // ClassCastException.
            RepoNode node = (RepoNode) repository;
            RepoSession session = node.openSession();
            String problem;
            try {
                MercurialRepository repo = session.getSession();
                problem = repo.isMerging() ? "an uncommitted merge" : repo.isRebaseInProgress() ? "an unfinished rebase" : null;
            } finally {
                // The session is closed before any warning shows, so the dialog does not hold it
                // open.
                session.close();
            }
            if (problem != null) {
                Dialogs.showWarning(shell, node.getRepository().getRoot().getName() + " has " + problem + ".",
                        "Commit or abort it before pushing.", false, monitor);
                // Stops at the first repository that has a problem: the rest go unchecked and only
                // one warning shows. An empty set passes.
                return false;
            }
        }
        return true;
    }
}
