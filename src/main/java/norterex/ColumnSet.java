package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The columns of a table of repositories: those shown, those hidden at first, and how many lead (stay left).
 */
public final class ColumnSet {

    @NotNull
    private final List<RepositoryColumn> columns;
    @NotNull
    private final List<RepositoryColumn> hiddenColumns;
    private final int leadingColumns;

    public ColumnSet(@NotNull List<RepositoryColumn> columns, @NotNull List<RepositoryColumn> hiddenColumns, int leadingColumns) {
        this.columns = columns;
        this.hiddenColumns = hiddenColumns;
        this.leadingColumns = leadingColumns;
    }

    @NotNull
    public List<RepositoryColumn> getColumns() {
        return columns;
    }
}
