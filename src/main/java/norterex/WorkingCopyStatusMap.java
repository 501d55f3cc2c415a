/*
 * Reads a repository's Mercurial dirstate into a map from FilePath to DirstateEntry while holding
 * the repository lock. The constructor locks, gets the dirstate from a status collector that scans
 * no files, and walks every record into statuses through DirstateInspector. It unlocks in a
 * finally block. The factory first rejects repositories that fail isValid.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgDirstate;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.repo.HgWorkingCopyStatusCollector;

public class WorkingCopyStatusMap {

    /**
     * A raw map that DirstateInspector fills through package access. getStatuses returns this same
     * mutable map, not a copy.
     */
    final Map statuses = new HashMap();

    public static WorkingCopyStatusMap of(@NotNull MercurialRepository repository) throws RepositoryException {
        if (!repository.isValid()) {
            throw new RepositoryException("Repository " + repository.getDirectory() + " is not valid.");
        }
        return new WorkingCopyStatusMap(repository);
    }

    /**
     * Calling this directly skips the validity check in of. If detection fails, lock throws before
     * any lock is taken.
     */
    public WorkingCopyStatusMap(MercurialRepository repository) {
        repository.lock();
        try {
            HgRepository repo = repository.getRepository();
            HgDirstate dirstate;
            try {
                HgWorkingCopyStatusCollector statusCollector = new HgWorkingCopyStatusCollector(repo, new NullFileIterator());
                dirstate = statusCollector.getDirstate();
            } catch (HgRuntimeException e) {
                throw ExceptionWrapper.wrap(e);
            }

            dirstate.walk(new DirstateInspector(this));
        } finally {
            repository.unlock();
        }
    }

    public Map getStatuses() {
        return statuses;
    }
}
