/*
 * Runs hg addremove verbosely over the given files, optionally with a similarity threshold for
 * rename detection.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HgAddRemoveCommand extends HgCommand {

    public HgAddRemoveCommand (RepoHandle repo, HgExecutor executor, File workDir)
    {
        super (repo, executor, workDir);
    }

    public void addRemove (@NotNull List paths,
      @Nullable Integer similarity, @NotNull HgEventHandler eventHandler, @NotNull ProgressCallback callback)
      throws HgRepositoryException
    {
        final List args = new ArrayList();
        args.add ("--verbose");
        // With null, no option is passed; a value of 90 adds the two arguments --similarity and
        // 90.
        if (similarity != null) {
            args.add ("--similarity");
            args.add (String.valueOf(similarity.intValue()));
        }
        // Exit code 1 counts as success here and is returned without reaching handleExitCodeOne.
        execute ("addremove", toRepoPaths (paths), args, eventHandler, callback, 1);
    }
}
