package norterex;

/**
 * Visitor receiving each single visited changeset.
 */
public interface ChangesetVisitor {

    /**
     * Process a single changeset
     *
     * @param changesetInfo2 The changeset
     * @param isDirectImpact Whether the changeset affects the walked path
     */
    void visit (ChangesetInfo2 changesetInfo2, boolean isDirectImpact);
}
