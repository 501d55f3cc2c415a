/*
 * Runs hg init on the absolute path of the given directory. It passes CancelFlag.NONE instead of a
 * caller's flag.
 */
package norterex;

import java.io.File;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class InitCommand extends HgExecutor2 {

  public InitCommand(HgExecutor hgExecutor, File repoDir) {
    super(hgExecutor, repoDir);
  }

  public void init(@NotNull File dir, @NotNull OutputHandler outputHandler) {
    runCommand(
        "init", Arrays.asList(dir.getAbsolutePath()), outputHandler, CancelFlag.NONE);
  }
}
