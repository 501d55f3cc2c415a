/*
 * Lists shelves by scanning files under the hg directory and drives hg shelve and unshelve as
 * external commands. None of these commands can be cancelled, since each passes CancelFlag.NONE.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShelveCommand extends HgCommand {
	
	public ShelveCommand(RepoHandle repo, HgExecutor executor, File repoDir) {
		super(repo, executor, repoDir);
	}
	
	public List listShelves() {
		List shelves = new ArrayList();
		// Each file in the "shelves" directory becomes one entry named by its full file name.
		Iterator iterator = FileUtil.listFiles(new File(MercurialRepository.getHgDir(this.getRepoDir()), "shelves")).iterator();
		
		File file;
		while(iterator.hasNext()) {
			file = (File)iterator.next();
			shelves.add(new ShelfInfo(file.getName(), file, file.lastModified()));
		}
		
		// The "shelved" directory holds several files per shelf, so only .patch files count, and
		// the suffix is stripped, e.g. "work.patch" gives "work".
		iterator = FileUtil.listFiles(this.shelvedDir()).iterator();
		
		while(iterator.hasNext()) {
			file = (File)iterator.next();
			String bundle = file.getName();
			if(bundle.endsWith(".patch")) {
				shelves.add(new ShelfInfo(bundle.substring(0, bundle.length() - ".patch".length()), file, file.lastModified()));
			}
		}
		
		return shelves;
	}
	
	/**
	 * --addremove is added only on request; --name fixes the shelf name rather than leaving it to
	 * hg.
	 */
	public void shelve(@NotNull String name, boolean addRemove, @NotNull OutputHandler out) {
		List args = new ArrayList();
		if(addRemove) {
			args.add("--addremove");
		}
		
		args.add("--name");
		args.add(name);
		
		this.runCommand("shelve", args, out, CancelFlag.NONE);
	}
		
	public void unshelve(@NotNull String name, boolean keep, @NotNull OutputHandler out) {
		List args = new ArrayList();
		args.add("--config");
		// internal:merge makes hg leave conflict markers in files instead of starting an
		// interactive merge tool.
		args.add("ui.merge=internal:merge");
		if(keep) {
			args.add("--keep");
		}
		
		args.add(name);
		this.runCommand("unshelve", args, out, CancelFlag.NONE);
	}
	
	/**
	 * Resumes an interrupted unshelve with the same merge setting.
	 */
	public void continueUnshelve(@NotNull OutputHandler out) {
		List args = new ArrayList();
		args.add("--config");
		args.add("ui.merge=internal:merge");
		
		args.add("--continue");
		this.runCommand("unshelve", args, out, CancelFlag.NONE);
	}
	
	/**
	 * Cancels an interrupted unshelve with the same merge setting.
	 */
	public void abortUnshelve(@NotNull OutputHandler out) {
		List args = new ArrayList();
		args.add("--config");
		args.add("ui.merge=internal:merge");
		
		args.add("--abort");
		this.runCommand("unshelve", args, out, CancelFlag.NONE);
	}
	
	/**
	 * Deletes the .files, .hg and .patch files of a shelf, skipping any that are absent.
	 */
	public void drop(@NotNull String name) throws RepositoryException {
		File shelvedDir = this.shelvedDir();
		boolean result = true;
		File filesFile = new File(shelvedDir, name + ".files");
		if(filesFile.isFile()) {
			// The &= keeps trying the remaining files after one delete fails and reports failure
			// only at the end.
			result &= filesFile.delete();
		}
		
		File hgFile = new File(shelvedDir, name + ".hg");
		if(hgFile.isFile()) {
			result &= hgFile.delete();
		}
		
		File patchFile = new File(shelvedDir, name + ".patch");
		if(patchFile.isFile()) {
			result &= patchFile.delete();
		}
		
		if(!result) {
			throw new RepositoryException("Could not drop shelve \'" + name + "\' entirely.", "At least one of the shelve-files in " + shelvedDir + " could not be dropped.");
		}
	}
	
	private File shelvedDir() {
		return new File(MercurialRepository.getHgDir(this.getRepoDir()), "shelved");
	}
}
