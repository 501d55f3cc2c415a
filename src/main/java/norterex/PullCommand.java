/*
 * Runs hg pull from the given remote and passes an empty codes array.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PullCommand extends HgCommand {

  public PullCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void pull(
      @NotNull String remote,
      boolean rebase,
      @NotNull OutputHandler outputHandler,
      ProgressCallback progressCallback,
      CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();
    // The remote comes before --rebase. For example, remote "default" with rebase true gives
    // ["default", "--rebase"].
    extra.add(remote);
    if (rebase) {
      extra.add("--rebase");
    }
    runCommandWithCodes("pull", extra, outputHandler, new int[0], cancelFlag);
  }
}
