/*
 * Prepares and runs a three-way merge for one conflicted file. resolve opens a session for the
 * request and finds the file's entry in the repository's merge state. It exports the common
 * ancestor and both parents to files and hands them, with the working-directory file, to the
 * conflict solver. A parent with no exportable revision is replaced by a temporary file, while the
 * ancestor may stay null. The session is closed whether resolve returns or throws.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgFileRevision;
import org.tmatesoft.hg.repo.HgMergeState;
import org.tmatesoft.hg.repo.HgRuntimeException;

final class MergeConflictResolver implements MergeSolver<RepoSessionFactory> {

  @NotNull private final RequestInfo context;
  @NotNull private final OperationOptions options;
  @NotNull private final ConflictSolver solver;

  public MergeConflictResolver(@NotNull RequestInfo context, @NotNull OperationOptions options, @NotNull ConflictSolver solver) {
    this.context = context;
    this.options = options;
    this.solver = solver;
  }

  @Override
  @SneakyThrows
  public OperationResult resolve(@NotNull RepoSessionFactory repoSessionFactory, @NotNull ProgressCallback progressCallback, @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor monitor) {
    Log.info("Conflict Solver " + context);
    // The session is opened before the try block so that the finally clause can close it. If open
    // itself throws, there is nothing to close.
    final RepoSession session = repoSessionFactory.open(context.getSession());
    try {
      final FilePath conflictPath = context.getFilePath();
      final HgMergeState.Entry conflict = findConflict(session.getSession(), conflictPath);
      // A missing merge-state entry is logged and yields a null result, and the session is still
      // closed.
      if (conflict == null) {
        Log.warn("No merge-state entry for " + context + " found.");
        return null;
      }

      // The ancestor may be null when there is no ancestor revision or it cannot be converted.
      // Both parents always get a file.
      final File addressee = revisionFile(conflict.getCommonAncestor(), session); // addressee = common ancestor
      final File mine = revisionFileOrEmpty(conflict.getFirstParent(), session); // mine = first parent
      final File theirs = revisionFileOrEmpty(conflict.getSecondParent(), session); // theirs = second parent

      final MergeConflict mergeConflict = new MergeConflict(context, mine, "Ours", theirs, "Theirs", context.getBaseName(), "Working Directory", addressee);

      return solver.solve(context, mergeConflict, options, monitor);
    } catch (IOException e) {
      throw new RepositoryException(e);
    } catch (HgRuntimeException e) {
      throw ExceptionWrapper.wrap(e);
    } finally {
      session.close();
    }
  }

  @Nullable
  private File revisionFile(@Nullable HgFileRevision revision, @NotNull RepoSession session) {
    // Returns null when there is no revision or its revision cannot be converted to a node id.
    // Otherwise the file at the revision's recorded path is exported for the request's file path.
    if (revision == null) {
      return null;
    }
    final NodeId rev = NodeIdConverter.toRevisionId(revision.getRevision());
    if (rev == null) {
      return null;
    }

    CommitRef commitRef = new CommitRef(rev, FilePath.of(revision.getPath().toString()));
    return RevisionFileExporter.export(context.getFilePath(), commitRef, session);
  }

  @NotNull
  private File revisionFileOrEmpty(@Nullable HgFileRevision revision, @NotNull RepoSession session) throws RepositoryException {
    final File f = revisionFile(revision, session);
    if (f != null) {
      return f;
    }
    // Stands in with a temporary file created in the request's temp directory, so the solver
    // receives a file for each side.
    try {
      return Diagnostics.createTempFile("compare", "empty", context.getTempDir());
    } catch (IOException e) {
      throw new RepositoryException(e);
    }
  }

  @Nullable
  private static HgMergeState.Entry findConflict(MercurialRepository session, FilePath path) {
    HgMergeState mergeState = session.getRepository().getMergeState();
    // The merge state is refreshed before the scan, so conflicts are read from the repository's
    // current state.
    mergeState.refresh();
    for (HgMergeState.Entry c : mergeState.getConflicts()) {
      // Returns the first conflict whose actual file maps to the requested path, or null if none
      // matches.
      if (MercurialRepository.fromPath(c.getActualFile()).equals(path)) {
        return c;
      }
    }
    return null;
  }

}
