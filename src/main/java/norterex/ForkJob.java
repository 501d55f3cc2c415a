package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.miratra.q.gui.WindowLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dialog of Create Pull Request: the branch of the user's repository is proposed to a target repository's branch
 * (chosen among the targets, the branch typed or chosen), with a title and a description.
 */
final class ForkJob extends AbstractDialog implements PullRequestContext {

    private static final int LINES = 6;

    @NotNull
    private final List<CommentModel> targets;
    @NotNull
    private final List<String> branches;
    private Combo targetField;
    private Combo branchField;
    private Text titleField;
    private Text descriptionField;
    @Nullable
    private PullRequestState state;
    @Nullable
    private Pair version;

    /**
     * @param targets  the repositories the pull request can go to
     * @param branches the branches offered as target branch
     * @param url      the URL of the user's repository
     * @param head     the branch proposed ({@code owner:branch})
     */
    ForkJob(@NotNull Set<CommentModel> targets, @NotNull List<String> branches, @NotNull String url, @NotNull String head,
            @NotNull WindowLayout layout, @NotNull ProgressMonitor monitor) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, "Create a Pull Request", "Propose " + head + " of " + url + " to another repository.", monitor);
        this.targets = new ArrayList<>(targets);
        this.targets.sort((a, b) -> a.getKey().compareToIgnoreCase(b.getKey()));
        this.branches = branches;
        setTitle(PullRequestLabels.getCreateLabel());
        setOkText("Create");
        setSizePreference(layout.get("gitHub.pullRequestCreate", 500));
    }

    /** Opens the dialog; Create runs the step. */
    public void execute(@NotNull AbstractAction step) {
        open(step);
    }

    @Nullable
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(2, false));
        targetField = new Combo(labelled(panel, "Target repository:"), SWT.READ_ONLY);
        for (CommentModel target : targets) {
            targetField.add(target.getKey());
        }
        targetField.select(0);
        branchField = new Combo(labelled(panel, "Target branch:"), SWT.DROP_DOWN);
        for (String branch : branches) {
            branchField.add(branch);
        }
        if (!branches.isEmpty()) {
            branchField.select(0);
        }
        titleField = new Text(labelled(panel, "Title:"), SWT.BORDER | SWT.SINGLE);
        descriptionField = new Text(labelled(panel, "Description:"), SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        for (Control field : new Control[]{targetField, branchField, titleField, descriptionField}) {
            field.setLayoutData(new GridData(SWT.FILL, field == descriptionField ? SWT.FILL : SWT.CENTER, true, field == descriptionField));
        }
        ((GridData) descriptionField.getLayoutData()).heightHint = descriptionField.getLineHeight() * LINES;
        branchField.addListener(SWT.Modify, event -> check());
        titleField.addListener(SWT.Modify, event -> check());
        controls.add(titleField);
        return panel;
    }

    @NotNull
    private static Composite labelled(@NotNull Composite panel, @NotNull String label) {
        Label text = new Label(panel, SWT.NONE);
        text.setText(label);
        text.setLayoutData(new GridData(SWT.BEGINNING, label.startsWith("Description") ? SWT.TOP : SWT.CENTER, false, false));
        return panel;
    }

    @Override
    protected void onOpen() {
        check();
    }

    /** A title and a target branch are needed. */
    private void check() {
        setErrorMessage(titleField.getText().isBlank() ? "Enter the title of the pull request."
                : branchField.getText().isBlank() ? "Enter the branch to pull into." : null);
    }

    @Override
    protected void onOk() {
        state = new PullRequestState(targets.get(targetField.getSelectionIndex()), FilePath.of(branchField.getText().trim()));
        version = new Pair(titleField.getText().trim(), descriptionField.getText());
    }

    @NotNull
    @Override
    public PullRequestState getState() {
        return Assert.notNull(state);
    }

    @NotNull
    @Override
    public Pair getVersion() {
        return Assert.notNull(version);
    }
}
