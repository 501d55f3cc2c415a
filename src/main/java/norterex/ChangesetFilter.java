package norterex;

/**
 * Filters changesets.
 */
public interface ChangesetFilter {
	/** Determines whether this changeset is accepted. */
	public boolean matches(ChangesetInfo2 changesetInfo) throws RepositoryException;
}
