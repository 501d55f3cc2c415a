/*
 * Reads core.filemode (default true), core.autocrlf (default FALSE) and core.eol from a git
 * Config. PARSER builds an instance from a Config, so callers can obtain one through
 * Config.get(PARSER), which JGit caches per config object.
 */
package org.eclipse.jgit.treewalk;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.CoreConfig.AutoCRLF;

public class WorkingTreeOptions2 {

	/**
	 * A {@link Config.SectionParser} extracting some commonly used git config
	 * attributes.
	 */
	public static final Config.SectionParser<WorkingTreeOptions2> PARSER = new WorkingTreeOptions2Closure();

	private final boolean fileMode;

	private final AutoCRLF autoCrlf;
	
	private final String eol;

	WorkingTreeOptions2(final Config rc) {
		fileMode = rc.getBoolean(ConfigConstants.CONFIG_CORE_SECTION,
				ConfigConstants.CONFIG_KEY_FILEMODE, true);
		autoCrlf = rc.getEnum(
				ConfigConstants.CONFIG_CORE_SECTION, null,
				ConfigConstants.CONFIG_KEY_AUTOCRLF, AutoCRLF.FALSE);
		// No default is given, so getEol returns null when core.eol is unset.
		eol = rc.getString(ConfigConstants.CONFIG_CORE_SECTION, null, "eol");
	}

	public AutoCRLF getAutoCrlf() {
		return autoCrlf;
	}

	public String getEol() {
		return eol;
	}

	/**
	 * Reads {@link WorkingTreeOptions2} from a Git configuration.
	 */
	static final class WorkingTreeOptions2Closure implements Config.SectionParser<WorkingTreeOptions2> {

		@Override
		public WorkingTreeOptions2 parse(Config cfg) {
			// Each call builds a new instance, reading all three keys from cfg.
			return new WorkingTreeOptions2(cfg);
		}
	}
}
