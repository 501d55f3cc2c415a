/*
 * Adds or removes tags by running hg tag.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TagCommand extends HgCommand {
	
	public TagCommand(@NotNull RepoHandle repo, @NotNull HgExecutor executor, @NotNull File repoDir) {
		super(repo, executor, repoDir);
	}
	
	public void createTag(@NotNull BookmarkName name, @NotNull NodeId revision, boolean isLocal, boolean force, @NotNull OutputHandler out, @NotNull ProgressCallback callback) {
		List args = new ArrayList();
		// The target is given by full hash; -l makes the tag local, and -f lets hg move an
		// existing tag.
		args.add("-r");
		args.add(revision.getHash());
		if(isLocal) {
			args.add("-l");
		}
		
		if(force) {
			args.add("-f");
		}
		
		args.add(name.getValue());
		this.runCommand("tag", args, out, CancelFlag.NONE);
	}
	
	public void deleteTag(@NotNull BookmarkName name, boolean isLocal, @NotNull OutputHandler out) {
		List args = new ArrayList();
		// Removing a local tag needs --local as well, matching how it was created.
		args.add("--remove");
		if(isLocal) {
			args.add("--local");
		}
		
		args.add(name.getValue());
		this.runCommand("tag", args, out, CancelFlag.NONE);
	}
}
