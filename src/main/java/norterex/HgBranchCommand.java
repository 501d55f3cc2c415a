/*
 * Sets a branch name with hg branch, taking the name from a BookmarkName.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HgBranchCommand extends HgCommand {

    public HgBranchCommand (@NotNull RepoHandle repo, @NotNull HgExecutor context,
      @NotNull File repoDir)
    {
        super (repo, context, repoDir);
    }

    public void createBranch (@NotNull BookmarkName name, @NotNull HgEventHandler eventHandler,
      @NotNull ProgressCallback callback)
    {
        final List args = new ArrayList();
        args.add (name.getName());
        // Runs with CancelFlag.NONE; exit code 1 goes to handleExitCodeOne and any other nonzero
        // code is thrown.
        runCommand ("branch", args, eventHandler, CancelFlag.NONE);
    }
}
