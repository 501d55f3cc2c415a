package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fields for the paths of the git and hg executables, each with a button to choose the file.
 */
public final class ExecutablePathsEditor {

    private Text gitField;
    private Text hgField;
    @Nullable
    private Runnable changeListener;

    /**
     * @param changeListener told when the user edits a path; may be null
     * @return the editor's grid (its panel is the control to place)
     */
    @NotNull
    public GridBuilder createEditor(@NotNull String title, @NotNull ProgressMonitor window, @Nullable Runnable changeListener, @NotNull Composite parent) {
        this.changeListener = changeListener;
        Composite panel = new Composite(parent, SWT.NONE);
        GridBuilder grid = new GridBuilder(panel);
        grid.addFixedColumn();
        grid.addColumnGap();
        grid.addFillColumn();
        grid.addColumnGap();
        grid.addFixedColumn();
        grid.addRow();
        grid.addSmallGap();
        grid.addRow();
        gitField = addRow(grid, panel, 0, "Git:", title + ": git");
        hgField = addRow(grid, panel, 2, "Mercurial:", title + ": hg");
        return grid;
    }

    @NotNull
    private Text addRow(@NotNull GridBuilder grid, @NotNull Composite panel, int row, @NotNull String label, @NotNull String dialogTitle) {
        Label name = new Label(panel, SWT.NONE);
        name.setText(label);
        Text field = new Text(panel, SWT.BORDER);
        field.addListener(SWT.Modify, event -> {
            if (changeListener != null) {
                changeListener.run();
            }
        });
        Button browse = new Button(panel, SWT.PUSH);
        browse.setText("Choose...");
        browse.addListener(SWT.Selection, event -> {
            FileDialog dialog = new FileDialog(panel.getShell(), SWT.OPEN);
            dialog.setText(dialogTitle);
            String path = dialog.open();
            if (path != null) {
                field.setText(path);
            }
        });
        grid.add(name, row, 0);
        grid.add(field, row, 2, 1, 1, true, false, true, false);
        grid.add(browse, row, 4);
        return field;
    }

    /** @param notify whether the change listener hears of it */
    public void setGitExecutable(@Nullable File file, boolean notify) {
        setPath(gitField, file, notify);
    }

    public void setHgExecutable(@Nullable File file, boolean notify) {
        setPath(hgField, file, notify);
    }

    private void setPath(@NotNull Text field, @Nullable File file, boolean notify) {
        Runnable listener = changeListener;
        changeListener = notify ? listener : null;
        field.setText(file != null ? file.getPath() : "");
        changeListener = listener;
    }

    /** The git executable entered, null if the field is empty. */
    @Nullable
    public File getGitExecutable() {
        return toFile(gitField);
    }

    @Nullable
    public File getHgExecutable() {
        return toFile(hgField);
    }

    @Nullable
    private static File toFile(@NotNull Text field) {
        String path = field.getText().trim();
        return path.isEmpty() ? null : new File(path);
    }

    @NotNull
    public Text getGitField() {
        return gitField;
    }

    @NotNull
    public Text getHgField() {
        return hgField;
    }
}
