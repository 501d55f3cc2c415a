package org.eclipse.jgit.treewalk;

import org.eclipse.jgit.lib.Config;

/**
 * Reads {@link WorkingTreeOptions2} from a Git configuration.
 */
final class WorkingTreeOptions2Closure implements Config.SectionParser<WorkingTreeOptions2> {

	@Override
	public WorkingTreeOptions2 parse(Config cfg) {
		return new WorkingTreeOptions2(cfg);
	}
}
