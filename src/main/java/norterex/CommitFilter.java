package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The commit list of a log: a row per {@link CommitRecord}, with its revision, labels (branches, tags,
 * bookmarks), message, author and date.
 */
public final class CommitFilter extends ListView implements CommitTableModel {

    @NotNull
    private final Formats formats = new Formats(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));

    public CommitFilter(@NotNull Composite parent, @NotNull ListHost host) {
        super(host);
        final ListModel model = new ListModel();
        attach(new ListControl(parent, model), model);
        createAdapter();
    }

    @Override
    @NotNull
    public Formats getFormats() {
        return formats;
    }

    @Override
    protected void configure(@NotNull ListAdapter adapter, @NotNull ListHost host) {
        adapter.addColumn(new AbstractTableColumn(LogColumns.getRevision(), this) {
            @Override
            protected Object getSortValue(Object row) {
                final ChangesetInfo2 changeset = ((CommitRecord) row).getChangeset();
                return changeset != null ? changeset.getRevisionIndex() : null;
            }
        });
        adapter.addColumn(new AbstractTableColumn(LogColumns.getBranch(), this) {
            @Override
            protected Object getSortValue(Object row) {
                final List<String> names = new ArrayList<>();
                for (RefInfo ref : ((CommitRecord) row).getRefs()) {
                    names.add(ref.getName());
                }
                return String.join(", ", names);
            }
        });
        adapter.addColumn(new AbstractTableColumn(LogColumns.getMessage(), this) {
            @Override
            protected Object getSortValue(Object row) {
                return ((CommitRecord) row).getNode().getText();
            }
        });
        adapter.addColumn(new AbstractTableColumn(LogColumns.getAuthor(), this) {
            @Override
            protected Object getSortValue(Object row) {
                final ChangesetInfo2 changeset = ((CommitRecord) row).getChangeset();
                return changeset != null ? changeset.getUser() : null;
            }
        });
        adapter.addColumn(new CommitDateColumn(this));
    }
}
