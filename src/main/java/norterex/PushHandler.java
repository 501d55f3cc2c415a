/*
 * Prepares a push for a repository node. executePush resolves a push context for the selection and
 * reads its remote config; with no remotes it shows an error and stops. A node state with a branch
 * gets a PushBranchDialog whose OK action is a BranchPushTask. Otherwise a PushRevisionDialog is
 * built from the selection's branch and bookmark, with a RevisionPushTask as its OK action. Every
 * path returns true.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PushHandler extends AbstractRevisionHandler
{
	final PushState state;
	final PushAction2 owner;

	PushHandler(PushAction2 owner, RepoNode node, RevisionSource target, OperationHost host, AbstractOperation operation, PushState state)
	{
		super(node, target, host, operation);
		this.owner = owner;
		this.state = state;
	}

	protected boolean executePush(@NotNull Set selectionSet, @NotNull JobContext context)
	{
		// The set must not be empty, since iterator().next() throws NoSuchElementException on an
		// empty set; only the first element the iterator yields is used.
		PushSelection selection = (PushSelection)selectionSet.iterator().next();
		PushContext pushContext = this.owner.source.resolve(selection);
		BranchItem branchItem = this.state.getBranch();
		RemoteConfig remoteConfig = selection.getRemoteConfig();
		ProgressMonitor monitor = this.owner.target.getMonitor();

		if (remoteConfig.getRemotes().isEmpty())
		{
			MessageBox.error(PushTexts.getTitle(), "No remote repository has been found.", "You first need to add a remote repository to push to.", false, monitor);
			return true;
		}

		BookmarkName branchName;
		PushRevisionDialog dlg2;

		if (branchItem != null)
		{
			branchName = branchItem.getRef().getName();
			PushBranchDialog dlg = new PushBranchDialog(pushContext, remoteConfig, branchName, monitor);
			dlg.setTitle(this.owner.texts.getText("hg.pushBranch"));
			dlg.setOkAction(new BranchPushTask(this, dlg, selectionSet, branchName));
		} else
		{
			branchName = selection.getBranchName();
			Bookmark bookmark = selection.getBookmark();

			List<NodeId> bookmarks = selection.getBookmarks();
			// True only when a bookmark exists, more than one bookmark revision is listed, and the
			// bookmark's own revision is among them; for example, two listed revisions that
			// include the bookmark's gives true.
			boolean hasHead = bookmark != null && bookmarks.size() > 1 && bookmarks.contains(bookmark.getRevision());

			dlg2 = new PushRevisionDialog(pushContext, remoteConfig, branchName, bookmark != null ? bookmark.getName() : null, hasHead, monitor);
			dlg2.setTitle(this.owner.texts.getText("hg.push"));
			dlg2.setOkAction(new RevisionPushTask(this, dlg2, selectionSet));
		}

		return true;
	}
}
