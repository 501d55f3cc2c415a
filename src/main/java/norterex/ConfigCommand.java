/*
 * Writes one configuration entry through hg4j's HgUpdateConfigCommand for the user-level file.
 * Checked HgException becomes RepositoryException, and hg4j runtime failures go through
 * ExceptionWrapper.wrap.
 */
package norterex;

import lombok.SneakyThrows;

import org.tmatesoft.hg.core.HgException;
import org.tmatesoft.hg.core.HgUpdateConfigCommand;
import org.tmatesoft.hg.repo.HgRuntimeException;

public class ConfigCommand extends RepoCommand {
	public ConfigCommand(MercurialRepository repo) {
		super(repo);
	}
	
	/**
	 * SneakyThrows lets the checked RepositoryException leave without a throws clause.
	 */
	@SneakyThrows
	public void putConfig(String section, String name, String value) {
		try {
			HgUpdateConfigCommand command = HgUpdateConfigCommand.forUser(this.getRepo().getSessionContext());
			command.ignoreMissing(true);
			command.put(section, name, value);
			command.execute();
		} catch (HgException ex) {
			throw new RepositoryException(ex);
		} catch (HgRuntimeException ex) {
			throw ExceptionWrapper.wrap(ex);
		}
	}
}
