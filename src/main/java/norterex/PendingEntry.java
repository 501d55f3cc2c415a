/*
 * Mutable holder for the changeset stored under a node.
 */
package norterex;

class PendingEntry {
    public ChangesetInfo2 changeset;
}
