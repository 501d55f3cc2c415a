/*
 * Sets a changeset's phase with hg phase --force, after requireVersion("2.1") runs.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhaseCommand extends HgCommand {

  public PhaseCommand(
      @NotNull RepoHandle repoHandle, @NotNull HgExecutor executor, @NotNull File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void setPhase(
      @NotNull NodeId id, @NotNull ChangesetPhase phase, @NotNull OutputHandler outputHandler)
      throws RepositoryException {
    requireVersion("2.1");
    List<String> extra = new ArrayList<String>();
    // --force lets the phase move backwards, for example from public to draft, which hg phase
    // otherwise refuses.
    extra.add("--force");

    if (phase == ChangesetPhase.PUBLIC) {
      extra.add("--public");
    } else if (phase == ChangesetPhase.DRAFT) {
      extra.add("--draft");
    } else {
      // Any phase other than the three handled here throws IllegalKindException before hg runs.
      if (phase != ChangesetPhase.SECRET) {
        throw new IllegalKindException();
      }
      extra.add("--secret");
    }

    extra.add(id.asString());
    runCommandWithCodes("phase", extra, outputHandler, new int[0], CancelFlag.NONE);
  }
}
