/*
 * Three-pane view whose panes hold only a text label each, used as captions over the left, centre
 * and right columns. Each create*Pane override wraps a fresh Composite around one label and stores
 * that label in a field. The set*Text methods write into those fields, so they work only after the
 * matching create*Pane call has run.
 */
package norterex;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class LabelPanel extends ThreePaneView {
    public LabelPanel(@NotNull Composite parent, @NotNull PaneLayout layoutType, boolean lineNumbers, @NotNull ViewCustomizer customizer, @NotNull CompareContext settings, @NotNull DiffColors palette, @NotNull EngineAware settingsHolder) {
        super(parent, layoutType, lineNumbers, customizer, settings, palette, settingsHolder);
        // Index 2 is the boolean lineNumbers, which cannot be null, so the checks skip from 1 to
        // 3.
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (layoutType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (customizer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (palette == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (settingsHolder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
    }

    /**
     * @return a non-null {@link Control} instance
     */
    @Override
    protected Control createLeftPane(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The returned Composite is what the base view places; the label inside it is reachable
        // only through leftLabel.
        Composite composite = new Composite(parent, 2048);
        this.leftLabel = createLabelPanel(composite);
        return composite;
    }

    /**
     * @return a non-null {@link Control} instance
     */
    @Override
    protected Control createCenterPane(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Composite composite = new Composite(parent, 2048);
        this.centerLabel = createLabelPanel(composite);
        return composite;
    }

    /**
     * @return a non-null {@link Control} instance
     */
    @Override
    protected Control createRightPane(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Composite composite = new Composite(parent, 2048);
        this.rightLabel = createLabelPanel(composite);
        return composite;
    }

    /**
     * Throws NullPointerException if createLeftPane has not run yet, since leftLabel is assigned
     * only there.
     */
    public void setLeftText(String text) {
        this.leftLabel.setText(text);
    }

    public void setRightText(String text) {
        this.rightLabel.setText(text);
    }

    public void setCenterText(String text) {
        this.centerLabel.setText(text);
    }

    /**
     * Gives the composite a single-column grid with 2-pixel margins and adds one label set to grab
     * spare space in both directions, so the label follows the composite's size.
     */
    private Label createLabelPanel(Composite composite) {
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        composite.setLayout(layout);
        Label label = new Label(composite, 0);
        label.setLayoutData(new GridData(4, 16777216, true, true));
        return label;
    }

    /**
     * Null until the matching create*Pane method runs.
     */
    private Label leftLabel;
    private Label rightLabel;
    private Label centerLabel;
}
