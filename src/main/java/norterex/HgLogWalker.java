/*
 * Walks repository history with HgLogCommand while holding the repository lock, feeding changesets
 * to a ChangesetFilter whose false result stops the walk. walkChangelog goes backward from a start
 * revision in batches collected by ChangesetCollector. For a non-root path, it routes each
 * changeset through PendingChangesets, which decides when the filter is called. walkFileHistory
 * follows one file backward and reruns the log under an older name whenever FileHistoryCollector
 * reports a copy. It joins the chunks into one list before the filter sees any of it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgCallbackTargetException;
import org.tmatesoft.hg.core.HgException;
import org.tmatesoft.hg.core.HgLogCommand;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.util.CancelledException;
import org.tmatesoft.hg.util.Path;

public class HgLogWalker extends RepoCommand {

    public HgLogWalker (@NotNull MercurialRepository repo)
    {
        super (repo);
    }

    public void walkChangelog (final int startRevision, final int minRevision,
      @NotNull final FilePath filePath, @NotNull final ChangesetFilter visitor,
      final ChangesetVisitor progressVisitor, @NotNull final ProgressCallback callback,
      @NotNull final CancelFlag cancelFlag)
    {
        try {
            // A negative minimum is clamped to 0.
            final int theMinRevision = Math.max (0, minRevision);
            final MercurialRepository repo = getRepo();

            // The repository stays locked for the whole walk; the finally below unlocks it on
            // return, on an early stop or on an error.
            repo.lock();
            try {
                final NodeId startNode = NodeIdConverter.toRevisionId(repo.getChangeset (startRevision).getNodeid());
                final PendingChangesets pendingChangesets;
                // Dependency tracking is used only for a non-root path and starts from the node of
                // the start revision.
                if (!filePath.isRoot()) {
                    pendingChangesets = new PendingChangesets (filePath, startNode);
                } else {
                    pendingChangesets = null;
                }

                for (int rev = startRevision; rev >= theMinRevision; ) {
                    // Each batch spans at most 1001 revisions: walking from 2500 down to 0 gives
                    // the ranges 1500 to 2500, 499 to 1499 and 0 to 498, after which rev becomes
                    // -1.
                    int minRev = Math.max (theMinRevision, Math.max (0, rev - 1000));
                    final HgLogCommand cmd = new HgLogCommand (repo.getRepository());
                    // Progress and cancellation are attached to each batch; a CancelledException
                    // from the run is mapped to RefreshException below.
                    cmd.set (new ProgressAdapter (callback));
                    cmd.set (new CancelFlagChecker (cancelFlag));
                    cmd.range (minRev, rev);

                    final List changesets = new ArrayList();
                    cmd.execute (new ChangesetCollector (this, changesets, filePath));

                    // Reversed so each batch is visited in the opposite order to that in which the
                    // collector received it.
                    Collections.reverse (changesets);
                    for (final Iterator iter = changesets.iterator(); iter.hasNext(); ) {
                        final ChangesetInfo2 info = (ChangesetInfo2) iter.next();
                        final boolean goOn;
                        if (pendingChangesets != null) {
                            goOn = pendingChangesets.process (info, visitor, progressVisitor);
                        } else {
                            // For the root path, every changeset counts as a direct impact, and
                            // the filter alone decides whether to continue.
                            if (progressVisitor != null) {
                                progressVisitor.visit (info, true);
                            }
                            goOn = visitor.matches (info);
                        }
                        // A false result ends the whole walk, not just this batch.
                        if (!goOn) {
                            return;
                        }
                    }

                    // Next loop starts one earlier
                    rev = minRev - 1;
                    if (rev < theMinRevision) {
                        break;
                    }
                }
            } catch (HgException ex) {
                throw new HgRepositoryException (ex);
            } catch (HgCallbackTargetException ex) {
                // The collector's wrapped HgRepositoryException arrives here as
                // HgCallbackTargetException and is wrapped again.
                throw new HgRepositoryException (ex);
            } catch (HgRuntimeException ex) {
                throw ExceptionWrapper.wrap (ex);
            } catch (CancelledException ex) {
                throw new RefreshException (ex);
            } finally {
                repo.unlock();
            }
        } catch (Throwable ex) {
            throw sneakyThrow (ex);
        }
    }

    public void walkFileHistory (final FilePath filePath, @Nullable NodeId startNode,
      ChangesetFilter visitor, final ProgressCallback callback,
      final CancelFlag cancelFlag)
    {
        try {
            final MercurialRepository repo = getRepo();

            repo.lock();
            try {
                final HgRepository hgRepo = repo.getRepository();

                // Without a start node, the walk starts at the head revision.
                final int startRev = startNode != null ? repo.getRevisionIndex (startNode) :
                  repo.getHeadRevision();
                HgChangelog log = hgRepo.getChangelog();
                Path path = MercurialRepository.toPath (filePath, false);

                // Fails early if the file does not exist at the start revision.
                if (!FileContentCommand.hasFileAt (filePath, NodeIdConverter.toRevisionId(
                  log.getRevision (startRev)), repo)) {
                    throw new HgRepositoryException ("File " + filePath + " not found in repository.");
                }

                final List<ChangesetInfo2> changesets = new ArrayList<ChangesetInfo2>();
                // These single-element arrays are shared with FileHistoryCollector: min holds the
                // upper bound of the next run, and currentPath holds the name to follow, which is
                // set only when a copy is reported.
                final int[] min = new int[] { startRev };
                final Path[] currentPath = new Path[] { path }; // in the first run, reuse this path rather than the FilePath

                while (currentPath[0] != null) {
                    final HgLogCommand cmd = new HgLogCommand (repo.getRepository());
                    cmd.set (new ProgressAdapter (callback));
                    cmd.set (new CancelFlagChecker (cancelFlag));
                    // Each run covers min[0] down to 0 for the current name; passing false leaves
                    // rename following to this loop and the collector's copy callback.
                    cmd.range (min[0], 0);
                    cmd.file (currentPath[0], false);

                    // Stays null unless a rename is reported
                    currentPath[0] = null;

                    final List<ChangesetInfo2> chunk = new ArrayList<ChangesetInfo2>();
                    // The collector drops any element above the revision this run starts from.
                    final int revCount = min[0];
                    cmd.execute (new FileHistoryCollector (this, revCount, chunk, min, currentPath));

                    Collections.reverse (chunk);
                    // The last changeset collected so far gets the first changeset of the new
                    // chunk as a parent, so the history continues under the older name; on the
                    // first run the list is empty and nothing is linked.
                    if (changesets.size() > 0 && chunk.size() > 0) {
                        // Connect the chunks
                        changesets.get (changesets.size() - 1).addParent (
                          chunk.get (0).getRevision());
                    }
                    changesets.addAll (chunk);
                }

                // The filter runs only after every chunk is collected, and a false result stops
                // visiting the rest.
                for (final Iterator iter = changesets.iterator(); iter.hasNext(); ) {
                    if (!visitor.matches ((ChangesetInfo2) iter.next())) {
                        break;
                    }
                }
            } catch (CancelledException ex) {
                throw new RefreshException (ex);
            } catch (HgException ex) {
                throw new HgRepositoryException (ex);
            } catch (HgCallbackTargetException ex) {
                throw new HgRepositoryException (ex);
            } catch (HgRuntimeException ex) {
                throw ExceptionWrapper.wrap (ex);
            } finally {
                repo.unlock();
            }
        } catch (Throwable ex) {
            throw sneakyThrow (ex);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
