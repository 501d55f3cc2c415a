/*
 * Runs hg remove on the selected files after converting them with toRepoPaths.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RemoveCommand extends HgCommand {

  public RemoveCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void remove(
      @NotNull List<File> selectedFiles,
      boolean physicalRemoval,
      @NotNull OutputHandler outputHandler,
      @NotNull ProgressCallback progressCallback)
      throws RepositoryException {
    // An empty selection fails this assertion before any command runs.
    Assert.isTrue(selectedFiles.size() > 0);

    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    // Used together, --after and --force mark the files as removed from tracking while leaving
    // them on disk.
    if (!physicalRemoval) {
      extra.add("--after");
      extra.add("--force");
    }

    this.execute("remove", toRepoPaths(selectedFiles), extra, outputHandler, progressCallback, 1);
  }
}
