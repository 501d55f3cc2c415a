/*
 * Builds an hg push command line in this order: an optional --force, then a selector flag and the
 * spec's value when a revision spec is given, and finally the remote path.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PushCommand extends HgCommand {

  public PushCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void push(
      String remotePath,
      boolean force,
      @Nullable BookmarkName revSpec,
      @Nullable PushTarget pushTarget,
      @NotNull OutputHandler handler,
      @Nullable ProgressCallback progressCallback,
      CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();

    if (force) {
      extra.add("--force");
    }

    // A non-null revSpec requires a pushTarget. For example, BOOKMARK with the value "feature"
    // adds "--bookmark feature". When revSpec is null, pushTarget is not read.
    if (revSpec != null) {
      Assert.notNull(pushTarget);
      if (pushTarget == PushTarget.BRANCH) {
        extra.add("--branch");
      } else if (pushTarget == PushTarget.BOOKMARK) {
        extra.add("--bookmark");
      } else {
        Assert.isTrue(pushTarget == PushTarget.REVISION);
        extra.add("--rev");
      }

      extra.add(revSpec.getValue());
    }

    // The remote path is always the last argument.
    extra.add(remotePath);

    runCommandWithCodes("push", extra, handler, new int[0], cancelFlag);
  }
}
