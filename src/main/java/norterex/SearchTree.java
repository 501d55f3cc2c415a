package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fields a log search can look at, each with a check box ({@link SearchField}).
 */
public final class SearchTree {

    @NotNull
    private final Tree tree;
    private final List<SearchField> fields = new ArrayList<>();

    public SearchTree(@NotNull Composite parent) {
        tree = new Tree(parent, SWT.CHECK | SWT.BORDER);
        tree.addListener(SWT.Selection, event -> {
            if (event.detail == SWT.CHECK) {
                TreeItem item = (TreeItem) event.item;
                ((SearchField) item.getData()).setEnabled(item.getChecked());
            }
        });
    }

    @NotNull
    public Tree getControl() {
        return tree;
    }

    public void addField(@NotNull SearchField field) {
        fields.add(field);
        TreeItem item = new TreeItem(tree, SWT.NONE);
        item.setText(field.getLabel());
        item.setData(field);
        item.setChecked(field.isEnabled());
    }

    /** Every field back to its default choice. */
    public void reset() {
        for (SearchField field : fields) {
            field.reset();
        }
        for (TreeItem item : tree.getItems()) {
            item.setChecked(((SearchField) item.getData()).isEnabled());
        }
    }

    /** Whether the text (null: none) holds the query. */
    public static boolean matches(@Nullable String text, @NotNull TextMatcher query) {
        return text != null && query.matches(text);
    }
}
