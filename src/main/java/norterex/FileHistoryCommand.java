/*
 * Builds the history view for one repository path. perform opens a session and asks for the path's
 * entry kind. A directory gets an HgLogModel loaded from revisions through a
 * HistoryEntriesProvider; any other kind gets a FileLogModel filtered by the filter source's
 * current filter. The session is closed in finally, and the result is a HistoryDisplayAction, or a
 * PathNotFoundReporter when the kind is null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FileHistoryCommand extends ViewOperation
{
	final RequestInfo path;
	private final FilterSource filterSource;
	final SessionOpener treeLookup;
	final RepoServices repoContext;

	public FileHistoryCommand(RequestInfo path, @NotNull FilterSource filterSource, SessionOpener treeLookup, RepoServices repoContext, @NotNull ViewOptions options)
	{
		super(options);
		this.path = path;
		this.filterSource = filterSource;
		this.treeLookup = treeLookup;
		this.repoContext = repoContext;
	}

	public OperationResult perform(@NotNull ProgressCallback progress, @NotNull CancelFlag cf, @NotNull ProgressMonitor monitor)
	{
		logger.info("Log " + this.path);
		FileHistoryContext ctx = new FileHistoryContext(this, monitor);
		NodeIndex index = this.repoContext.getRepoSessions().get(this.path.getRepoHandle()).getIndex();
		NodeSelector selector = new NodeSelector(index);
		BaseLogModel log;
		CommitListView listView;
		// Opened with mode 0, and closed by the finally below on every exit, including the early
		// not-found return.
		RepoSession sess = this.treeLookup.open(this.path.getRepoHandle(), 0, monitor);
		EntryKind kind;

		try
		{
			kind = sess.getSession().getFileState(this.path.getPath());
			// A null kind means the path does not exist.
			if (kind == null)
			{
				return new PathNotFoundReporter(this);
			}

			if (kind == EntryKind.DIRECTORY)
			{
				HgLogModel logModel = new HgLogModel(this.path);
				logModel.load(sess, progress, cf);
				// The selector must see this cache before loadFromRevisions runs, because the
				// provider asks the selector for each cache's children.
				selector.setSource(logModel.getCache());
				logModel.loadFromRevisions(new HistoryEntriesProvider(this, selector), sess, progress, cf);
				log = logModel;
				listView = new CommitListController(this.path.getRepoHandle(), logModel, selector, ctx, this.repoContext.getTreeModel());
			} else
			{
				FileLogModel logModel = new FileLogModel(this.path, this.filterSource.getFilter());
				logModel.load(sess);
				selector.setSource(logModel.getCache());
				log = logModel;
				listView = new FileListView(logModel, ctx, this.repoContext.getTreeModel());
			}
		} finally
		{
			sess.close();
		}

		return new HistoryDisplayAction(this, log, kind, listView, ctx, selector);
	}
}
