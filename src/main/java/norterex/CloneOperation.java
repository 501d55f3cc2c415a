/*
 * Clones a remote repository into a target directory as a tracked job. cloneRepository first
 * reports a start message with the abbreviated target path. It then opens an operation handle on
 * the clone context and runs the clone command with the handle's options and the cancel flag.
 * Finally it closes the handle with the outcome.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloneOperation extends AbstractOperation {

  @NotNull private final AttributeType target;
  @NotNull private final File targetDir;
  @NotNull private final CloneContext repository;
  @NotNull private final RepositoryLocation settings;

  public CloneOperation(AttributeType target, File targetDir, CloneContext repository, RepositoryLocation settings) {
    super(repository.getRepository().getOperationOptions());
    this.target = target;
    this.targetDir = targetDir;
    this.repository = repository;
    this.settings = settings;
  }

  @Nullable
  protected OperationResult cloneRepository(@NotNull ProgressCallback callback, @NotNull CancelFlag cancel, @NotNull ProgressMonitor monitor) throws RepositoryException {
    final String targetUrl = target.toString();

    final PathFormatter pf = PathFormatter.getInstance();
    callback.report("Cloning " + targetUrl + " to " + pf.abbreviate(targetDir.getAbsolutePath()) + "; this might take a while.");

    final OperationHandle handle = repository.startOperation(new JobTitle("Clone"));
    // A null handle ends the call before any command runs, so no clone is attempted and the handle
    // is never finished.
    if (handle == null) {
      return null;
    }

    boolean success = false;
    String failureString = null;
    try {
      HgCloneCommand cmd = new HgCloneCommand(settings.getExecutor(), settings.getDirectory());
      cmd.cloneRepository(targetUrl, targetDir, handle.getContext().getOptions(), cancel);
      success = true;
      repository.remove(targetDir);
    } catch (RepositoryException e) {
      success = false;
      failureString = e.getMessage();
      throw e;
    } finally {
      // The handle is finished on every path after it was opened. After a clean clone it gets a
      // null message and success true. After a RepositoryException it gets that exception's
      // message and false, before the exception is rethrown.
      handle.finish(failureString, success);
    }

    // Null is returned whether or not a clone ran, so failures reach the caller only as the
    // rethrown exception.
    return null;
  }

}
