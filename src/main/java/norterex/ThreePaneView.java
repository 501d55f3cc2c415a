package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A row of three panes (left, center, right) made by the subclass, laid out as the {@link PaneLayout} says.
 */
public abstract class ThreePaneView extends Composite {
    protected ThreePaneView(@NotNull Composite parent, @NotNull PaneLayout layoutType, boolean lineNumbers, @NotNull ViewCustomizer customizer, @NotNull CompareContext settings, @NotNull DiffColors palette, @NotNull EngineAware settingsHolder) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, true);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        createLeftPane(this).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createCenterPane(this).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createRightPane(this).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    protected abstract Control createLeftPane(@NotNull Composite parent);

    protected abstract Control createCenterPane(@NotNull Composite parent);

    protected abstract Control createRightPane(@NotNull Composite parent);
}
