/*
 * Fetches a pull request's remote branch into its local ref, then moves that ref to a synthetic
 * merge commit. The commit's parents are the merge base with the anchor branch and the fetched
 * head. createMergeCommit is static so MergeLocallyOperation can reuse it, and processFile calls
 * it before refreshing the change set. findRemoteEntry maps the pull request's remote URL onto a
 * configured remote on the same host, and the fetch goes through that entry.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

final class FetchPullRequestOperation extends FileOperation {
	private final PullRequest anchor;

	@NotNull
	public static NodeId createMergeCommit(@NotNull PullRequest anchor, @NotNull ReviewSnapshot snapshot,
			@NotNull ReviewResult result, @NotNull ProgressCallback loadMode, @NotNull CancelFlag cancel) throws RepositoryException {
		PullRequestEnd remote = anchor.getRemote();
		RefName localRef = PullRequestParser.refOf(anchor);
		// The refspec maps the pull request's remote branch onto the local pull request ref
		// computed just above.
		RemoteUrl refSpec = RemoteUrl.of(remote.getBranch().getName(), localRef.getFullName(), false);
		ChangeFlag user = result.getUser();
		RepositoryContext repoContext = snapshot.getContext();
		RemoteRefs remotes = RemoteRefs.of(repoContext, ReferenceSource.DEFAULT);
		// Without a same-host remote the method fails here, before anything is fetched or changed.
		RemoteEntry remoteEntry = findRemoteEntry(remote, remotes);
		if (remoteEntry == null) {
			throw new RepositoryException("Could not determine remote entry for pull request anchor " + anchor.getAnchor() + " from " + anchor.getNumber() + ".");
		} else {
			// Only this single refspec is fetched, so other refs of the remote are left as they
			// are.
			snapshot.getFetcher().fetch(remoteEntry, Collections.singletonList(refSpec), false, true, user, loadMode);
			// The fetched head's tree becomes the merge commit's tree, so the merge commit's
			// content is exactly the pull request head's content.
			NodeId head = repoContext.resolve(localRef);
			GitCommit headCommit = repoContext.getCommit(head);
			RefName remoteRef = PullRequestEnd.findRemoteRef(anchor.getAnchor(), remotes);
			if (remoteRef == null) {
				throw new RepositoryException("Could not determine remote ref for pull request anchor " + anchor.getAnchor() + " from " + anchor.getNumber() + ".");
			} else {
				// A null result means the anchor's remote ref and the fetched ref share no common
				// ancestor.
				NodeId mergeBase = PullRequestMerge.findMergeBase(remoteRef, localRef, repoContext, cancel);
				if (mergeBase == null) {
					throw new RepositoryException("Could not determine merge base between " + remoteRef.getDisplayName() + " and " + localRef.getDisplayName() + ".");
				} else {
					// Parent order is fixed: the merge base first and the fetched head second.
					// Author, committer and tree are all copied from the head, and only the
					// message is new, for example "Pull Request #42: " followed by the pull
					// request's message.
					List<NodeId> parents = new ArrayList<>();
					parents.add(mergeBase);
					parents.add(head);
					PersonIdent author = headCommit.getAuthor();
					PersonIdent committer = headCommit.getCommitter();
					NodeId mergeCommit = RepositoryContext.createCommit(headCommit.getTree(), parents, author, committer, "Pull Request #" + anchor.getNumber() + ": " + anchor.getCommitMessage(), repoContext);
					// This overwrites the just-fetched head at localRef, so afterwards that ref
					// points at the merge commit rather than at the head.
					snapshot.getRefUpdater().update(localRef, mergeCommit, null, user);
					return mergeCommit;
				}
			}
		}
	}

	public FetchPullRequestOperation(PullRequest anchor, @NotNull ActionContext shell, @NotNull CommentModel sourceRepo, @NotNull SetConsumer repository,
			@NotNull ProjectServices services, @NotNull ProgressListener monitor) {
		super(shell, sourceRepo, repository, services, monitor);
		this.anchor = anchor;
	}

	@Override
	protected void processFile(@NotNull ReviewService service, @NotNull RequestInfo info, @NotNull ReviewSnapshot snapshot, @NotNull ReviewResult result, @NotNull ChangeSet2 changes, FileConsumer consumer,
			@NotNull ProgressCallback loadMode, @NotNull CancelFlag cancel, @NotNull ProgressMonitor progress) throws RepositoryException {
		// The returned commit id is not needed here; the refresh runs after the ref update so the
		// changes reflect the moved ref.
		createMergeCommit(this.anchor, snapshot, result, loadMode, cancel);
		changes.refresh(info, FilterMode.DEFAULT, true);
	}

	/**
	 * Takes the first remote whose host matches and whose URL path and parent path are both
	 * non-empty. Remotes that fail those checks are logged and skipped, and null is returned when
	 * none qualifies. For a remote path /owner1/repo and a pull request path /owner2/repo, the
	 * result keeps the remote's scheme, host and port with owner2/repo placed under the remote's
	 * base.
	 */
	private static RemoteEntry findRemoteEntry(@NotNull PullRequestEnd workspace, @NotNull RemoteRefs remotes) {
		for (Remote record : remotes.getRemotes()) {
			EntryPath url = record.getUrl();
			EntryPath workspaceUrl = workspace.getUrl();
			if (CommentSource.isSameHost(url, workspaceUrl)) {
				FilePath path = url.getPath();
				FilePath workspacePath = workspaceUrl.getPath();
				// Only this remote is skipped; the loop continues with the next one.
				if (path.isEmpty() || workspacePath.isEmpty()) {
					LOG.debug("Invalid GitHub path at " + url + "," + workspaceUrl);
				} else {
					FilePath parent = path.getParent();
					FilePath workspaceParent = workspacePath.getParent();
					if (parent.isEmpty() || workspaceParent.isEmpty()) {
						LOG.debug("Invalid GitHub path at " + url + "," + workspaceUrl);
					} else {
						// Keep the remote's owner level and append the workspace path below its owner level
						FilePath base = parent.getParent();
						FilePath workspaceBase = workspaceParent.getParent();
						FilePath resolved = FilePath.join(base, workspaceUrl.getPath().relativeTo(workspaceBase));
						return new RemoteEntry(EntryPath.create(url.getScheme(), url.getHost(), url.getPort(), resolved.asString()).toString());
					}
				}
			}
		}

		return null;
	}
}
