/*
 * Drives hg graft. It can graft one revision with the internal merge tool or continue an
 * interrupted graft. It can also delete the graftstate file from the directory that
 * MercurialRepository.getHgDir returns for the repository.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GraftCommand extends HgCommand {

  public GraftCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void graftRevision(
      @NotNull NodeId revision, @NotNull OutputHandler handler, @NotNull CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    // This setting overrides any configured merge tool for this run only. As a result, conflicts
    // are left as markers in the files.
    extra.add("--config");
    extra.add("ui.merge=internal:merge");
    extra.add(revision.asString());
    runCommand("graft", extra, handler, cancelFlag);
  }

  public void continueGraft(@NotNull OutputHandler handler, @NotNull CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    extra.add("--continue");
    runCommand("graft", extra, handler, cancelFlag);
  }

  public void removeGraftState() throws RepositoryException {
    File graftFile = new File(MercurialRepository.getHgDir(getRepoDir()), "graftstate");
    // The file is deleted only if it exists, so a missing graftstate does nothing. A failed
    // deletion becomes a RepositoryException.
    if (graftFile.isFile()) {
      try {
        FileUtil.delete(graftFile);
      } catch (IOException e) {
        throw new RepositoryException(e);
      }
    }
  }
}
