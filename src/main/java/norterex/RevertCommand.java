/*
 * Runs hg revert for the given files through the inherited executor.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RevertCommand extends HgCommand {
	
	public RevertCommand(RepoHandle repo, HgExecutor executor, File repoDir) {
		super(repo, executor, repoDir);
	}
	
	public void revert(@NotNull List hgFiles, @Nullable Integer rev, @NotNull OutputHandler out, @NotNull ProgressCallback callback) throws RepositoryException {
		List args = new ArrayList();
		args.add("--verbose");
		// With --no-backup, hg writes no .orig copies of the reverted files.
		args.add("--no-backup");
		
		// A null rev adds no --rev, so hg reverts to its default target.
		if(rev != null) {
			args.add("--rev");
			args.add(String.valueOf(rev));
		}
		
		this.execute("revert", toRepoPaths(hgFiles), args, out, callback, 1);
	}
}
