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
		List args = new ArrayList();
		
		args.add("--verbose");
		if(mode == UpdateMode.CLEAN) {
			args.add("--clean");
		} else if(mode == UpdateMode.CHECK) {
			args.add("--check");
		} else if(mode == UpdateMode.MERGE_WITH_LOCAL_CHANGES) {
			args.add("--config");
			args.add("ui.merge=internal:merge");
		} else {
			if(mode != UpdateMode.PRESERVE_LOCAL_CHANGES) {
				throw new IllegalKindException();
			}
			
			args.add("--config");
			args.add("ui.merge=internal:local");
		}
		
		args.add(target.getCommitId().getHash());
		this.runCommand("update", args, out, cancel);
	}
}
