/*
 * Captures a comparable snapshot of a Mercurial repository: the value from getBranch, the head,
 * every branch with its heads, and the set of enabled extensions. The factory of reads the enabled
 * extensions from the repository config and passes everything to the constructor. The constructor
 * copies the branch list and sorts it by name. That sorting lets equals compare branches pairwise
 * by index, so two snapshots are equal when the id, tip, per-branch name, closed flag, head set
 * and extensions all match.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgInvalidControlFileException;
import org.tmatesoft.hg.repo.HgRepoConfig;

public class BranchSnapshot {
	@Nullable
	private final BookmarkName repoId;
	@Nullable
	private final NodeId tip;
	@NotNull
	private final List branches;
	@NotNull
	private final ExtensionSet extensions;

	@NotNull
	public static BranchSnapshot of(MercurialRepository repository) throws RepositoryException {
		try {
			final HgRepoConfig.ExtensionsSection e = repository.getRepository().getConfiguration().getExtensions();
			final Set available = new HashSet<>();
			// Only extensions listed in HgExtension.ALL are checked, so an enabled extension
			// outside that list is not recorded.
			for (HgExtension extension : HgExtension.ALL) {
				if (e.isEnabled(extension.getName())) {
					available.add(extension);
				}
			}

			final ExtensionSet ext = new ExtensionSet(available);
			return new BranchSnapshot(repository.getBranch(), repository.getHead(), MercurialRepository.getBranches(repository.getRepository()), ext);
		} catch (HgInvalidControlFileException ex) {
			throw new RepositoryException(ex);
		}
	}

	public BranchSnapshot(@Nullable BookmarkName repoId, @Nullable NodeId tip, @NotNull HgBranches branches, @NotNull ExtensionSet extensions) {
		this.repoId = repoId;
		this.tip = tip;
		this.extensions = extensions;
		// Sorts a new list rather than the collection that getAllBranches returns.
		this.branches = new ArrayList<>(branches.getAllBranches());
		Collections.sort(this.branches, new BranchNameComparator(this));
	}

	@Override
	public int hashCode() {
		// Fields are combined with XOR, so head order within a branch does not change the result,
		// matching equals, which compares heads as sets. Closed state and extensions are left out
		// of the hash, so snapshots that differ only there share a hash but are unequal.
		int hashCode = 0;
		if (this.repoId != null) {
			hashCode = this.repoId.hashCode();
		}

		if (this.tip != null) {
			hashCode ^= this.tip.hashCode();
		}

		for (HgBranches.BranchInfo branch : (List<HgBranches.BranchInfo>) this.branches) {
			hashCode ^= branch.getName().hashCode();
			for (Nodeid head : branch.getHeads()) {
				hashCode ^= head.hashCode();
			}
		}

		return hashCode;
	}

	@Override
	public boolean equals(Object object) {
		// Requires the exact class, so an instance of a subclass is never equal to a
		// BranchSnapshot.
		if (object != null && object.getClass() == BranchSnapshot.class) {
			final BranchSnapshot other = (BranchSnapshot)object;
			if (!Equality.equal(this.repoId, other.repoId)) {
				return false;
			} else if (!Equality.equal(this.tip, other.tip)) {
				return false;
			} else if (this.branches.size() != other.branches.size()) {
				return false;
			} else {
				// Index-wise comparison is valid because both lists were sorted by name in the
				// constructor.
				for(int i = 0; i < this.branches.size(); ++i) {
					final HgBranches.BranchInfo branch1 = (HgBranches.BranchInfo)this.branches.get(i);
					final HgBranches.BranchInfo branch2 = (HgBranches.BranchInfo)other.branches.get(i);
					if (!Equality.equal(branch1.getName(), branch2.getName())) {
						return false;
					}

					if (!Equality.equal(branch1.isClosed(), branch2.isClosed())) {
						return false;
					}

					// Heads are compared as sets, ignoring their order and any repeats.
					final Set heads1 = new HashSet<>(branch1.getHeads());
					final Set heads2 = new HashSet<>(branch2.getHeads());
					if (!heads1.equals(heads2)) {
						return false;
					}
				}

				return Equality.equal(this.extensions, other.extensions);
			}
		} else {
			return false;
		}
	}

	public ExtensionSet getExtensions() {
		return this.extensions;
	}
}
