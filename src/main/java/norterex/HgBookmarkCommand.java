package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HgBookmarkCommand extends HgCommand {

    public HgBookmarkCommand(RepoHandle repo, HgExecutor executor, File workDir)
    {
        super (repo, executor, workDir);
    }

    /**
     * Create a new bookmark at the given revision.
     *
     * @param bookmark The bookmark's name
     * @param revisionId The bookmark's revision's ID
     */
    public void createBookmark (@NotNull BookmarkName bookmark, @NotNull NodeId revisionId,
            @NotNull HgEventHandler eventHandler, @NotNull CancelFlag cancelFlag)
    {
        final List args = new ArrayList();
        args.add ("--verbose");
        // --force lets an existing bookmark of that name move to the revision instead of failing.
        args.add ("--force");
        args.add ("--rev");
        args.add (revisionId.getHash());
        // The bookmark name is the positional argument after all options.
        args.add (bookmark.getValue());
        runCommand ("bookmark", args, eventHandler, cancelFlag);
    }
}
