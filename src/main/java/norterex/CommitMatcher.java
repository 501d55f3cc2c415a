/*
 * Decides whether one commit matches a compiled text query, checking only the fields whose flags
 * were set at construction. Checks run from cheap to expensive: ref names, author, committer,
 * message, commit id, then changed file paths and diff content. The first hit returns true, so the
 * costly diff walks run only when every earlier enabled check missed. With all flags off, no
 * commit matches.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CommitMatcher implements SyncStep {
	
	final boolean refs;
	final TextMatcher query;
	final boolean author;
	final boolean committer;
	final boolean message;
	final boolean id;
	final boolean file;
	final boolean content;
	final CommitSearchModel owner;

	CommitMatcher(CommitSearchModel owner, boolean refs, TextMatcher query, boolean author, boolean committer, boolean message, boolean id,
			boolean file, boolean content) {
		this.owner = owner;
		this.refs = refs;
		this.query = query;
		this.author = author;
		this.committer = committer;
		this.message = message;
		this.id = id;
		this.file = file;
		this.content = content;
	}

	/**
	 * refNames is the set of refs pointing at this commit; the two diff checks rethrow a
	 * RefreshException from their walk as DownloadException.
	 */
	@Override
	public boolean matches(@NotNull CommitInfo commit, @NotNull Set refNames, @NotNull RepositoryContext context, @NotNull CancelFlag cancelMonitor) throws DownloadException {
		if (refs && CommitSearchModel.matchesAny(refNames, query)) {
			return true;
		}
		if (author && CommitSearchModel.matchesEither(commit.getAuthorName(), commit.getAuthorEmail(), query)) {
			return true;
		}
		if (committer && CommitSearchModel.matchesEither(commit.getCommitterName(), commit.getCommitterEmail(), query)) {
			return true;
		}
		if (message && SearchTree.matches(commit.getMessage(), query)) {
			return true;
		}
		if (id && SearchTree.matches(commit.getCommit().getName(), query)) {
			return true;
		}
		if (file && CommitSearchModel.matchesDiff(commit, context, query, cancelMonitor)) {
			return true;
		}
		if (content && CommitSearchModel.matchesDiffContent(commit, context, query, cancelMonitor)) {
			return true;
		}

		return false;
	}

}
