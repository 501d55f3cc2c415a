package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

/**
 * A change of a repository's review records ({@link TreeHandle#LOCAL}), run by a window's {@link TaskRunner}: the
 * command changes the records it is given, which are then written as the records' next commit by the repository's
 * user (Git's {@code user.name} and {@code user.email}).
 */
public abstract class TreeCommand {

    @NotNull
    private final ActionContext context;
    @NotNull
    private final ProgressMonitor monitor;

    protected TreeCommand(@NotNull ActionContext context, @NotNull ProgressMonitor monitor) {
        this.context = context;
        this.monitor = monitor;
    }

    /**
     * Changes the records.
     *
     * @param tree   the records
     * @param author the author and date of the change
     */
    protected abstract void execute(@NotNull Tree tree, @NotNull Commit author, @NotNull CommandLog log, @NotNull FetchSource fetchSource,
                                    @NotNull LocalStorage localStorage, @NotNull IoManager ioManager, @NotNull ProgressMonitor monitor)
            throws CommandException;

    /** Runs the command in the job {@code job} and commits what it changed. */
    final void run(@NotNull TaskRunner.Job job) {
        Tree tree = TreeHandle.LOCAL.snapshot(context);
        try {
            PersonIdent user = new PersonIdent(tree.getContext().getRepository());
            // records keep their dates to the second
            Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
            String title = getClass().getSimpleName().replace("Command", "");
            Commit author = new Commit(ObjectIds.toNodeId(ObjectId.zeroId()), title, user.getName() + " <" + user.getEmailAddress() + ">", now);
            execute(tree, author, job, job, job, job, monitor);
            if (tree.isChanged()) {
                job.setMessage(title + ": review records at " + tree.commit(new PersonIdent(user, now), title));
            }
        } catch (CommandException e) {
            throw new RepositoryException(e.getMessage());
        } finally {
            tree.close();
        }
    }
}
