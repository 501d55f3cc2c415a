/*
 * Wraps hg merge and hg resolve --mark. merge uses the internal merge tool and adds --force on
 * request. When a revision is given, merge names it as the target; otherwise hg chooses the
 * target. markResolved converts the paths with toRepoPaths before running resolve.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeCommand extends HgCommand {

  public MergeCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void merge(
      @Nullable NodeId revision,
      boolean force,
      @NotNull OutputHandler outputHandler,
      @NotNull ProgressCallback progressCallback,
      @NotNull CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    extra.add("--config");
    extra.add("ui.merge=internal:merge");
    if (force) {
      extra.add("--force");
    }
    // A null revision leaves the target off the command line.
    if (revision != null) {
      extra.add(revision.asString());
    }
    this.runCommand("merge", extra, outputHandler, cancelFlag);
  }

  /** Marks the files ({@link FilePath}s) as resolved: hg resolve --mark. */
  public void markResolved(
      @NotNull List paths, @NotNull OutputHandler outputHandler, @NotNull ProgressCallback progressCallback)
      throws HgRepositoryException {
    List<String> extra = new ArrayList<String>();
    extra.add("--mark");
    // The converted paths and the --mark flag go to execute as separate lists.
    this.execute("resolve", toRepoPaths(paths), extra, outputHandler, progressCallback);
  }
}
