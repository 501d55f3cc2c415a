/*
 * Runs hg update to a commit hash or a branch name, turning the UpdateMode into hg flags or a
 * merge tool setting. Every public overload funnels into one private method, which always adds
 * --verbose.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UpdateCommand2 extends HgCommand {
	public UpdateCommand2(RepoHandle repo, HgExecutor executor, File repoDir) {
		super(repo, executor, repoDir);
	}
	
	public void update(@NotNull UpdateMode mode, @NotNull UpdateTarget target, @NotNull OutputHandler out, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) {
		// Targets are passed to hg as full hashes.
		update(mode, target.getCommitId().getHash(), out, cancel);
	}

	public void update(@NotNull UpdateMode mode, @NotNull CommitTarget target, @NotNull OutputHandler out, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) {
		update(mode, target.getCommitId().getHash(), out, cancel);
	}

	/** Updates to the head of a branch (hg picks the branch's tipmost head). */
	public void update(@NotNull UpdateMode mode, @NotNull BookmarkName branch, @NotNull OutputHandler out, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) {
		// The branch name goes to hg unchanged as the revision argument.
		update(mode, branch.getValue(), out, cancel);
	}

	private void update(@NotNull UpdateMode mode, @NotNull String revision, @NotNull OutputHandler out, @NotNull CancelFlag cancel) {
		List args = new ArrayList();
		
		args.add("--verbose");
		// CLEAN discards local changes, and CHECK makes hg refuse to update over uncommitted
		// changes.
		if(mode == UpdateMode.CLEAN) {
			args.add("--clean");
		} else if(mode == UpdateMode.CHECK) {
			args.add("--check");
		} else if(mode == UpdateMode.MERGE_WITH_LOCAL_CHANGES) {
			args.add("--config");
			// internal:merge leaves conflict markers where local edits clash.
			args.add("ui.merge=internal:merge");
		} else {
			// Any other value, including null, fails here before hg is run.
			if(mode != UpdateMode.PRESERVE_LOCAL_CHANGES) {
				throw new IllegalKindException();
			}
			
			args.add("--config");
			// internal:local keeps the local side of every conflict.
			args.add("ui.merge=internal:local");
		}
		
		args.add(revision);
		this.runCommand("update", args, out, cancel);
	}
}
