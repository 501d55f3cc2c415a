/*
 * Clones from a URL into a local directory, running the command in readCwd instead of a repository
 * root.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HgCloneCommand extends HgExecutor2 {

    public HgCloneCommand (HgExecutor context, File readCwd)
    {
        super (context, readCwd);
    }

    public void cloneRepository (@NotNull String url, @NotNull File localPath,
      @NotNull HgEventHandler eventHandler, @NotNull CancelFlag cancelFlag)
    {
        final List args = new ArrayList();
        args.add (url);
        // The target is passed as an absolute path, so it does not depend on the directory the
        // command runs in.
        args.add (localPath.getAbsolutePath());
        runCommandWithCodes ("clone", args, eventHandler, new int[] {}, cancelFlag);
    }
}
