package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes each entry's repository up to its commit to its remote (hg push --rev).
 */
public final class PushOperation implements Operation {

    @NotNull
    private final PushEntryList entries;

    public PushOperation(@NotNull PushEntryList entries) {
        this.entries = entries;
    }

    @Override
    public void run(@NotNull TaskMonitor monitor, ProgressCallback progress) throws RepositoryException {
        for (PushEntry entry : entries) {
            if (monitor.getCancelFlag().isCancelled()) {
                return;
            }
            RepoSession session = entry.getRepository().openSession();
            try {
                session.createPushCommand().push(entry.getRemote().getLocation(), entry.isForce(), new BookmarkName(entry.getRefs().getRevision().getHash()),
                        PushTarget.REVISION, monitor.getOutput(), progress, monitor.getCancelFlag());
            } finally {
                session.close();
            }
        }
    }
}
