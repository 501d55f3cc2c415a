package norterex;

import com.miratra.q.gui.RgbColor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled colour swatch; clicking it picks another colour.
 */
final class ColorField {

    private final Composite control;
    private final Button swatch;
    private RgbColor value;

    ColorField(@NotNull String label, @NotNull Composite parent) {
        control = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        control.setLayout(layout);
        swatch = new Button(control, SWT.PUSH);
        swatch.setText("    ");
        new Label(control, SWT.NONE).setText(label);
        swatch.addListener(SWT.Selection, event -> {
            ColorDialog dialog = new ColorDialog(control.getShell());
            if (value != null) {
                dialog.setRGB(value.toRgb());
            }
            RGB rgb = dialog.open();
            if (rgb != null) {
                setValue(new RgbColor(rgb.red, rgb.green, rgb.blue));
            }
        });
    }

    @NotNull
    Composite getControl() {
        return control;
    }

    RgbColor getValue() {
        return value;
    }

    void setValue(RgbColor value) {
        this.value = value;
        swatch.setBackground(value != null ? new Color(value.toRgb()) : null);
    }

    void setEnabled(boolean enabled) {
        swatch.setEnabled(enabled);
    }
}
