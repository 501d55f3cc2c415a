package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled file path field with a button that opens a file chooser.
 */
public final class FileChooserPanel {

    @NotNull
    private final InputField field;
    @NotNull
    private final Button browseButton;

    private FileChooserPanel(@NotNull String label, @NotNull FileChooserOptions options, @NotNull WindowContext window, @NotNull Composite parent) {
        field = new InputField(label, parent);
        browseButton = new Button(parent, SWT.PUSH);
        browseButton.setText("Browse...");
        browseButton.addListener(SWT.Selection, e -> browse(options, window, label));
    }

    @NotNull
    public static FileChooserPanel create(@NotNull String label, @NotNull FileChooserOptions options, @NotNull WindowContext window, @NotNull Composite parent) {
        return new FileChooserPanel(label, options, window, parent);
    }

    @NotNull
    public InputField getField() {
        return field;
    }

    @NotNull
    public Button getBrowseButton() {
        return browseButton;
    }

    /** The entered file; null if the field is empty. */
    @Nullable
    public File getFile() {
        String path = field.getText();
        return path != null ? new File(path) : null;
    }

    /** Adds the field and the browse button to the given controls. */
    public void addTo(@NotNull List<Control> controls) {
        controls.add(field.getControl());
        controls.add(browseButton);
    }

    public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    public void focus() {
        field.focus();
    }

    private void browse(@NotNull FileChooserOptions options, @NotNull WindowContext window, @NotNull String label) {
        Shell shell = window.getShell() != null ? window.getShell() : browseButton.getShell();
        FileDialog dialog = new FileDialog(shell, SWT.OPEN);
        dialog.setText(options.getTitle(label));
        ChooserFilter filter = options.getFilter();
        if (filter != null) {
            dialog.setFilterExtensions(filter.getExtensions());
        }
        File file = getFile();
        if (file != null) {
            File dir = file.isDirectory() ? file : file.getParentFile();
            if (dir != null) {
                dialog.setFilterPath(dir.getPath());
            }
            dialog.setFileName(file.getName());
        }
        String path = dialog.open();
        if (path != null) {
            field.setText(path);
        }
    }
}
