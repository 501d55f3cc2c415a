/*
 * Runs hg purge with no extra arguments, sending the output to the handler and passing along the
 * caller's cancel flag.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PurgeCommand extends HgCommand {

  public PurgeCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void purge(@NotNull OutputHandler outputHandler, @NotNull CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();
    runCommand("purge", extra, outputHandler, cancelFlag);
  }
}
