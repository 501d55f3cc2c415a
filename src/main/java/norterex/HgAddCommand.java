/*
 * Runs hg add verbosely on a non-empty list of files, passing them through a list file.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HgAddCommand extends HgCommand {

    public HgAddCommand(RepoHandle repo, HgExecutor executor, File workDir)
    {
        super (repo, executor, workDir);
    }

    public void add (@NotNull List paths, @NotNull HgEventHandler eventHandler,
      @NotNull ProgressCallback callback)
      throws HgRepositoryException
    {
        AssertUtil.isTrue (paths.size() > 0);
        final List args = new ArrayList();
        args.add ("--verbose");
        // Exit code 1 is listed as accepted, so it is returned without calling handleExitCodeOne.
        execute ("add", toRepoPaths (paths), args, eventHandler, callback, 1);
    }
}
