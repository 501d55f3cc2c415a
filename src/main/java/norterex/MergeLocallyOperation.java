/*
 * Merges a pull request locally by creating a branch named "pulls/" plus the pull request number
 * at the anchor's remote ref. It checks that branch out and merges in the commit built by
 * FetchPullRequestOperation.createMergeCommit. It refuses to run when that branch already exists,
 * and failed lookups throw RepositoryException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class MergeLocallyOperation extends FileOperation {
	private final PullRequest anchor;

	public MergeLocallyOperation(PullRequest anchor, @NotNull ActionContext shell, @NotNull CommentModel comments, @NotNull SetConsumer repoHolder, @NotNull ProjectServices settings,
			@NotNull ProgressListener progress) {
		super(shell, comments, repoHolder, settings, progress);
		this.anchor = anchor;
	}

	@Override
	protected void processFile(@NotNull ReviewService service, @NotNull RequestInfo info, @NotNull ReviewSnapshot snapshot, @NotNull ReviewResult result, @NotNull ChangeSet2 changes, FileConsumer consumer,
			@NotNull ProgressCallback loadMode, @NotNull CancelFlag cancel, @NotNull ProgressMonitor progress) throws RepositoryException {
		RepositoryContext repoContext = snapshot.getContext();
		RemoteRefs remotes = RemoteRefs.of(repoContext, ReferenceSource.DEFAULT);
		RefName remoteRef = PullRequestEnd.findRemoteRef(this.anchor.getAnchor(), remotes);
		if (remoteRef == null) {
			throw new RepositoryException("Could not determine remote ref for pull request anchor " + this.anchor.getAnchor() + " from " + this.anchor.getNumber() + ".");
		} else {
			// For pull request number 42 this gives the branch pulls/42.
			RefName localBranch = RefName.forBranch("pulls/" + this.anchor.getNumber());
			// This check runs before createMergeCommit, so an existing branch aborts the operation
			// before any fetch or ref change.
			if (repoContext.findRef(localBranch) != null) {
				throw new RepositoryException("Local branch \'" + localBranch.getDisplayName() + "\' already exists.",
						"To merge the Pull Request, get rid of the local branch (at least temporarily).");
			} else {
				// This also fetches the pull request and moves its local pull request ref to the
				// merge commit, even though the rest of this method only needs the commit id.
				NodeId mergeCommit = FetchPullRequestOperation.createMergeCommit(this.anchor, snapshot, result, loadMode, cancel);
				ChangeFlag user = result.getUser();
				// The new branch starts at the anchor branch's remote tip, so the merge shows how
				// the pull request combines with the latest target commits.
				snapshot.getRefUpdater().update(localBranch, repoContext.resolve(remoteRef), null, user);
				snapshot.getCheckout().checkout(localBranch, null, false, false, user, loadMode);
				// The pull request's own commit message is used as the merge message.
				snapshot.getMerger().merge(new MergeTarget(mergeCommit), true, true, true, false, this.anchor.getCommitMessage(), user);
				changes.refresh(info, FilterMode.DEFAULT, true);
			}
		}
	}
}
