/*
 * Base class that holds the MercurialRepository given at construction and exposes it to subclasses
 * through a final getter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RepoCommand {
	private final MercurialRepository repo;
	
	public RepoCommand(@NotNull MercurialRepository repo) {
		this.repo = repo;
	}
	
	protected final MercurialRepository getRepo() {
		return this.repo;
	}
}
