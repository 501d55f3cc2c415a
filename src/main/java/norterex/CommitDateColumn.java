/*
 * Table column that sorts commit records by the date of their changeset.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class CommitDateColumn extends AbstractTableColumn {

    public CommitDateColumn(@NotNull CommitTableModel model) {
      super(LogColumns.getDate(), model);
    }

    /**
     * A record without changeset info yields null, so such rows sort with a null date.
     */
    protected Date getCommitDate(@NotNull CommitRecord commit) {
      ChangesetInfo2 info = commit.getChangeset();
      return info != null ? info.getDate() : null;
    }

    @Override
    protected Date getSortValue(Object commit) {
      return getCommitDate((CommitRecord)commit);
    }
    
}
