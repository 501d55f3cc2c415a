/*
 * Applies a bundle file to the repository with hg unbundle.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UnbundleCommand extends HgCommand {
	
	public UnbundleCommand(RepoHandle repo, HgExecutor executor, File repoDir) {
		super(repo, executor, repoDir);
	}
	
	public void unbundle(@NotNull File unbundleZip, @NotNull OutputHandler out) {
		List args = new ArrayList();
		// An absolute path keeps the argument valid whatever directory hg runs in.
		args.add(unbundleZip.getAbsolutePath());
		this.runCommand("unbundle", args, out, CancelFlag.NONE);
	}
}
