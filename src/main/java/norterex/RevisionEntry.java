/*
 * Pairs a BlameHistory with the depth at which a changeset was reached. Changesets along one
 * first-parent line share the same history object.
 */
package norterex;

import java.util.List;

class RevisionEntry {
    final BlameHistory revision;
    final int depth;

    RevisionEntry(int depth, BlameHistory revision)
    {
        this.depth = depth;
        this.revision = revision;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        List revisions = this.revision.getRevisions();

        if (revisions.size() > 0) {
            builder.append(((BlameRevision)revisions.get(0)).getRevisionIndex());
            builder.append("-");
            builder.append(((BlameRevision)revisions.get(revisions.size() - 1)).getRevisionIndex());
        }

        builder.append("@");
        builder.append(this.revision.toString());

        return builder.toString();
    }
}
