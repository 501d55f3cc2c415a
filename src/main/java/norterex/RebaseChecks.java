package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgBranches;

/**
 * The checks before a rebase to HEAD.
 */
public final class RebaseChecks {

    private RebaseChecks() {
    }

    /**
     * Whether there is nothing to rebase onto HEAD: HEAD is the repository's only head, so every commit is already
     * on it. If so, the user is told.
     */
    public static boolean isUpToDate(@NotNull HgRevisionLog log, @NotNull ContextProvider target) {
        MercurialRepository repository = new DefaultRepositoryProvider().create(log.getRepo().getRoot());
        int heads = 0;
        try {
            for (HgBranches.BranchInfo branch : MercurialRepository.getBranches(repository.getRepository()).getAllBranches()) {
                heads += branch.getHeads().size();
            }
        } finally {
            repository.close();
        }
        if (heads > 1) {
            return false;
        }
        MessageBox.info("Rebase to HEAD", "There is nothing to rebase.", "HEAD is the only head of the repository: all commits are already on it.", false, target.getMonitor());
        return true;
    }
}
