/*
 * Runs hg rebase to move changesets onto a destination, or to continue or abort a rebase in
 * progress. Only the initial rebase takes the caller's cancel flag; continue and abort use
 * CancelFlag.NONE.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RebaseCommand extends HgCommand {

  public RebaseCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void rebase(
      @NotNull NodeId destination,
      @Nullable NodeId base,
      boolean revisionSpecifiesBase,
      @NotNull OutputHandler outputHandler,
      @NotNull CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    extra.add("--dest");
    // The destination always goes first, after --dest.
    extra.add(String.valueOf(destination));
    if (base != null) {
      // When true, --base is used, which rebases the whole branch that contains base. Otherwise
      // --source is used, which rebases base and its descendants. A null base passes neither flag,
      // so hg chooses the changesets.
      if (revisionSpecifiesBase) {
        extra.add("--base");
      } else {
        extra.add("--source");
      }
      extra.add(String.valueOf(base));
    }
    this.runCommand("rebase", extra, outputHandler, cancelFlag);
  }

  public void continueRebase(OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    extra.add("--continue");
    this.runCommand("rebase", extra, outputHandler, CancelFlag.NONE);
  }

  public void abortRebase(OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    extra.add("--abort");
    this.runCommand("rebase", extra, outputHandler, CancelFlag.NONE);
  }
}
