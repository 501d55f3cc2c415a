package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.UiContext;
import com.miratra.q.gui.DockableView;

/**
 * A window's views one above the other, each under its caption, with sashes between them; the sash positions
 * are kept (per set of views) from one window to the next while the program runs.
 */
final class ViewContainer {

    private static final Map<String, int[]> SAVED_WEIGHTS = new HashMap<>();

    private final SashForm sash;
    private final UiContext uiContext;
    private final List<DockableView> views = new ArrayList<>();

    ViewContainer(@NotNull Composite parent, @NotNull UiContext uiContext) {
        this.uiContext = uiContext;
        sash = new SashForm(parent, SWT.VERTICAL | SWT.SMOOTH);
    }

    /** Adds the view below the others, creating its control. */
    void addView(@NotNull DockableView view) {
        views.add(view);
        Composite frame = new Composite(sash, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 2;
        frame.setLayout(layout);
        Label caption = new Label(frame, SWT.NONE);
        caption.setText(view.getCaption());
        caption.setImage(uiContext.getImages().getImage(view.getId()));
        Control control = view.create(frame);
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        int[] weights = new int[views.size()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = i == 0 ? 3 : 1;
        }
        sash.setWeights(weights);
    }

    @NotNull
    Composite getComposite() {
        return sash;
    }

    void restoreLayout() {
        int[] weights = SAVED_WEIGHTS.get(key());
        if (weights != null && weights.length == sash.getChildren().length) {
            sash.setWeights(weights);
        }
    }

    void saveLayout() {
        if (!sash.isDisposed()) {
            SAVED_WEIGHTS.put(key(), sash.getWeights());
        }
    }

    @NotNull
    private String key() {
        StringBuilder key = new StringBuilder();
        for (DockableView view : views) {
            key.append(view.getId()).append('/');
        }
        return key.toString();
    }
}
