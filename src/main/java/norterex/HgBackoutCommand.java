/*
 * Backs out one revision with hg backout, using a fixed commit message that names the revision by
 * its shortened hash.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class HgBackoutCommand extends HgCommand {

    public HgBackoutCommand(RepoHandle repo, HgExecutor executor, File workDir)
    {
        super (repo, executor, workDir);
    }

    public void backout (@NotNull NodeId revision, @NotNull HgEventHandler eventHandler,
      @NotNull CancelFlag cancelFlag)
    {
        final List args = new ArrayList();
        args.add ("-r");
        args.add (revision.getHash());
        args.add ("-m");
        // The message carries the first 12 characters of the hash, taken with safeSubstring.
        args.add ("Backed out changeset " + Text.safeSubstring (revision.getHash(), 0, 12));
        runCommand ("backout", args, eventHandler, cancelFlag);
    }
}
