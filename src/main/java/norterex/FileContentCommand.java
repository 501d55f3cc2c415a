/*
 * Reads file content from the repository under the repository lock. A CommitRef either names a
 * changeset, in which case the file's own revision is resolved from it, or its node id is used
 * directly as the file revision. writeFile streams the content through HgCatCommand into a
 * StreamChannel and polls a CancelAdapter for cancellation.
 */
package norterex;

import java.io.OutputStream;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgCatCommand;
import org.tmatesoft.hg.core.HgException;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.repo.HgInvalidRevisionException;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.util.CancelledException;

public class FileContentCommand extends RepoCommand {
	/**
	 * Maps the changeset id to its index and resolves the path there; a null node means the file
	 * is absent at that changeset.
	 */
	public static boolean hasFileAt(FilePath path, NodeId revision, MercurialRepository hg) throws RepositoryException {
		try {
			return hg.resolveNode(hg.getRevisionIndex(revision), path) != null;
		} catch (HgInvalidRevisionException ex) {
			throw new RepositoryException(ex);
		} catch (HgRuntimeException ex) {
			throw ExceptionWrapper.wrap(ex);
		}
	}

	public FileContentCommand(@NotNull MercurialRepository repo) {
		super(repo);
	}

	@SneakyThrows
	public boolean isKnownFile(FilePath path, CommitRef commit) {
		MercurialRepository hg = this.getRepo();
		// Every path out of the try, including the early return, reaches unlock in finally.
		hg.lock();

		boolean known;
		try {
			if (commit.getKind().hasRevision()) {
				return hasFileAt(path, commit.getNodeId(), hg);
			}

			// Without a changeset, the commit's node id is checked as a revision of the file
			// itself.
			HgDataFile fileNode = hg.getRepository().getFileNode(MercurialRepository.toPath(path, false));

			try {
				known = fileNode.isKnown(NodeIdConverter.toNodeId(commit.getNodeId()));
			} catch (HgRuntimeException ex) {
				throw ExceptionWrapper.wrap(ex);
			}
		} finally {
			hg.unlock();
		}

		return known;
	}

	@SneakyThrows
	public void writeFile(CommitRef commit, FilePath path, OutputStream stream, CancelFlag cancel) {
		MercurialRepository hg = this.getRepo();
		hg.lock();

		try {
			HgRepository repository = hg.getRepository();
			HgCatCommand cat = new HgCatCommand(repository);
			cat.file(MercurialRepository.toPath(path, false));
			if (commit.getKind().hasRevision()) {
				// Resolving the file node first lets a missing file fail with a readable message
				// instead of an hg4j error.
				Nodeid revNodeid = hg.resolveNode(hg.getRevisionIndex(commit.getNodeId()), path);
				if (revNodeid == null) {
					throw new RepositoryException(path + " not found at " + commit.getNodeId());
				}

				cat.revision(revNodeid);
			} else {
				cat.revision(NodeIdConverter.toNodeId(commit.getNodeId()));
			}

			// One 1 KB buffer is reused by StreamChannel for every chunk that cat delivers.
			byte[] buffer = new byte[1024];
			cat.set(new CancelAdapter(this, cancel));
			cat.execute(new StreamChannel(this, stream, buffer));
		} catch (HgException e) {
			throw new RepositoryException(e);
		} catch (HgRuntimeException e) {
			throw ExceptionWrapper.wrap(e);
		} catch (CancelledException | VcsRuntimeException e) {
			throw new CancelledException2(e);
		} finally {
			hg.unlock();
		}

	}

}
