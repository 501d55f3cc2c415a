/*
 * Orders Mercurial branch entries by name so a branch list can be sorted. The untyped compare
 * casts both arguments and hands them to compareBranches, which delegates to Equality.compare.
 */
package norterex;

import java.util.Comparator;

import org.tmatesoft.hg.repo.HgBranches;

class BranchNameComparator implements Comparator {
	final BranchSnapshot owner;

	BranchNameComparator(BranchSnapshot owner) {
		this.owner = owner;
	}

	public int compareBranches(HgBranches.BranchInfo b1, HgBranches.BranchInfo b2) {
        return Equality.compare(b1.getName(), b2.getName());
    }

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareBranches((HgBranches.BranchInfo)o1, (HgBranches.BranchInfo)o2);
	}
}
