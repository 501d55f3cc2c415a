/*
 * Strips a changeset by its full hash with hg strip.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StripCommand extends HgCommand {
	
	public StripCommand(RepoHandle repo, HgExecutor executor, File repoDir) {
		super(repo, executor, repoDir);
	}
	
	public void strip(@NotNull NodeId nodeId, @NotNull OutputHandler out) {
		List args = new ArrayList();
		// --keep leaves the working directory files unchanged during the strip.
		args.add("--keep");
		args.add(nodeId.getHash());
		this.runCommand("strip", args, out, CancelFlag.NONE);
	}
}
