package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * hg outgoing: the commits a push to the remote would send.
 */
public class OutgoingCommand extends HgCommand {

  public OutgoingCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  /**
   * The local revision numbers of the commits that a push to the remote would send, oldest first; none when hg
   * exits with code 1 (nothing to push). Other failures (e.g. an unreachable remote) are thrown.
   */
  @NotNull
  public List<Integer> outgoing(@NotNull String remote, @NotNull OutputHandler outputHandler, CancelFlag cancelFlag) {
    List<Integer> revisions = new ArrayList<>();
    List<String> extra = new ArrayList<String>();
    extra.add("--quiet");
    extra.add("--template");
    extra.add("{rev}\\n");
    extra.add(remote);
    runCommandWithCodes("outgoing", extra, new OutputHandler() {
      @Override
      public void onOutput(@NotNull String line) {
        if (!line.isEmpty()) {
          revisions.add(Integer.valueOf(line.trim()));
        }
      }

      @Override
      public void onMessage(@NotNull String line) {
        outputHandler.onMessage(line);
      }

      @Override
      public void handleExitCodeOne() {
      }
    }, new int[] {1}, cancelFlag);
    return revisions;
  }
}
