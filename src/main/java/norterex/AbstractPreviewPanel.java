package norterex;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view previewing the changes of one element (a file): a title, previous/next change buttons and the comparison
 * its loader reads, shown by the {@link CompareController}. Next/previous change moves through the changes of the
 * shown comparison, then on to the element {@link #getElementAt(int)} gives.
 */
public abstract class AbstractPreviewPanel {

    private final String title;
    private final PreviewContext context;
    private final CompareController viewer;
    private final CLabel header;
    private Object selectedElement;
    private PreviewLoader currentLoader;

    protected AbstractPreviewPanel(@NotNull String title, @Nullable Image image, @NotNull PreviewContext context, @NotNull CompareController viewer) {
        this.title = title;
        this.context = context;
        this.viewer = viewer;
        Composite composite = new Composite(context.getParent(), SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        header = new CLabel(composite, SWT.NONE);
        header.setText(title);
        header.setImage(image);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ToolBar toolBar = new ToolBar(composite, SWT.FLAT);
        addNavigation(toolBar, "Previous Change", -1);
        addNavigation(toolBar, "Next Change", 1);
        viewer.createControl(composite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
    }

    @NotNull
    protected abstract PreviewLoader createLoader(@NotNull Object element);

    /** The title shown for the element once it is loaded. */
    protected abstract String getNodeTitle(Object element);

    /** Whether the two elements are the same change (the view then keeps its position when one replaces the other). */
    protected abstract boolean isSameChange(Object a, Object b);

    /** The next (direction 1) or previous (-1) element with changes, null if none. */
    public abstract Object getElementAt(int direction);

    /** Tells the listener when the GUI's options change, while this view lives. */
    protected final void registerListener(@NotNull OptionsListener listener) {
        context.addListener(listener);
        viewer.getTextControl().addListener(SWT.Dispose, event -> context.removeListener(listener));
    }

    @NotNull
    public final CompareController getViewer() {
        return viewer;
    }

    @Nullable
    public final Object getSelectedElement() {
        return selectedElement;
    }

    /** The loader of the shown element, null if none. */
    @Nullable
    protected final PreviewLoader getCurrentLoader() {
        return currentLoader;
    }

    /** Shows the element's changes (nothing for null) at the mode's change, or where it was for the same change. */
    public final void select(@Nullable Object element, @NotNull NavigationMode mode) {
        boolean same = selectedElement != null && element != null && isSameChange(selectedElement, element);
        int topIndex = viewer.getTextControl().getTopIndex();
        selectedElement = element;
        load(same ? null : mode);
        if (same) {
            viewer.getTextControl().setTopIndex(topIndex);
        }
    }

    /** Loads the shown element's changes anew. */
    public final void reload(@NotNull NavigationMode mode) {
        load(mode);
    }

    private void load(@Nullable NavigationMode mode) {
        currentLoader = selectedElement != null ? createLoader(selectedElement) : null;
        if (currentLoader == null) {
            viewer.show(null);
            header.setText(title);
            return;
        }
        try {
            viewer.show(currentLoader.load(CancelFlag.NONE));
        } catch (IOException e) {
            viewer.showMessage("Loading the changes of " + currentLoader.getRevision() + " failed: " + e.getMessage());
        }
        header.setText(getNodeTitle(selectedElement));
        if (mode == NavigationMode.TO_FIRST_CHANGE) {
            viewer.goToFirstChange();
        } else if (mode == NavigationMode.TO_LAST_CHANGE) {
            viewer.goToLastChange();
        }
    }

    private void addNavigation(ToolBar toolBar, String text, int direction) {
        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, event -> {
            if (!viewer.goToChange(direction)) {
                Object next = getElementAt(direction);
                if (next != null) {
                    select(next, direction > 0 ? NavigationMode.TO_FIRST_CHANGE : NavigationMode.TO_LAST_CHANGE);
                }
            }
        });
    }
}
