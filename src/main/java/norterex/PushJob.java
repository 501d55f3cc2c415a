/*
 * Job that performs the push for a request and then finishes the change set with the default
 * filter mode. A branch push of the repository's current branch becomes a revision push of the
 * repository head, named by the head's string form.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class PushJob extends AbstractRevisionJob
{
	private final String name;
	private final PushTarget target;
	private final BookmarkName branch;
	private final boolean forced;

	public PushJob(@NotNull Set<PushSelection> selectionSet, @NotNull String name, PushTarget target, BookmarkName branch, boolean forced)
	{
		super(selectionSet);
		this.name = name;
		this.target = target;
		this.branch = branch;
		this.forced = forced;
	}

	protected void runPushJob(@NotNull RequestInfo request, @NotNull RepoSession repoSession, @NotNull ReviewResult result, @NotNull ChangeSet2 changeSet, @NotNull ProgressCallback progress, @NotNull CancelFlag cancelFlag) throws RepositoryException
	{
		logger.info("Push " + request + "(pushType=" + this.target + ")");
		PushTarget pushTarget = this.target;
		BookmarkName branchName = this.branch;
		// Example: pushing branch "default" while the session's branch is also "default" sends the
		// head revision with target REVISION instead; any other branch is pushed by name.
		if (pushTarget == PushTarget.BRANCH)
		{
			Assert.notNull(branchName);
			MercurialRepository repo = repoSession.getSession();
			if (Equality.areEqual(repo.getBranch(), branchName))
			{
				branchName = new BookmarkName(String.valueOf(repo.requireHead()));
				pushTarget = PushTarget.REVISION;
			}
		}

		repoSession.createPushCommand().push(this.name, this.forced, branchName, pushTarget, result.getOutcome(), progress, cancelFlag);
		changeSet.finish(request, FilterMode.DEFAULT, false);
	}
}
