package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a {@link ListControl}: its title, and per row a value that the column shows (dates in the
 * table model's date format) and sorts by.
 */
public abstract class AbstractTableColumn {

    @NotNull
    private final String title;
    @NotNull
    private final CommitTableModel model;

    protected AbstractTableColumn(@NotNull String title, @NotNull CommitTableModel model) {
        this.title = title;
        this.model = model;
    }

    @Nullable
    protected abstract Object getSortValue(Object row);

    @NotNull
    public final String getTitle() {
        return title;
    }

    @NotNull
    public String getText(Object row) {
        final Object value = getSortValue(row);
        if (value == null) {
            return "";
        }
        return value instanceof Date ? model.getFormats().getDate().format((Date) value) : String.valueOf(value);
    }

    /**
     * Orders two rows by their values in this column; rows without a value first.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final int compare(Object row1, Object row2) {
        final Object value1 = getSortValue(row1);
        final Object value2 = getSortValue(row2);
        if (value1 == null || value2 == null) {
            return value1 == null ? (value2 == null ? 0 : -1) : 1;
        }
        if (value1 instanceof Comparable && value1.getClass().isInstance(value2)) {
            return ((Comparable) value1).compareTo(value2);
        }
        return getText(row1).compareTo(getText(row2));
    }
}
