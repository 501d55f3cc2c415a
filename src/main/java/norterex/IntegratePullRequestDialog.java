package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Asks how a pull request is integrated: merged (may fast-forward, with the merge commit's message) or rebased onto
 * its target, and, with review remotes, whether the source branch is then updated or deleted on the remote.
 */
final class IntegratePullRequestDialog extends AbstractDialog {

    private static final String FAST_FORWARD = "integrate.fastForward";

    @NotNull
    private final OperationHolder history;
    private final boolean hasReviewRemotes;
    @NotNull
    private final String initialMessage;
    private final boolean fastForwardDefault;
    private boolean rebase;
    private boolean fastForward;
    private boolean linkRemote;
    private boolean deleteRemote;
    @NotNull
    private String commitMessage;
    private Button mergeButton;
    private Button fastForwardButton;
    private Text messageText;
    private Button linkButton;
    private Button deleteButton;

    IntegratePullRequestDialog(@NotNull PullRequestSummary pullRequest, @NotNull OperationHolder history, boolean hasReviewRemotes,
                               @NotNull String commitMessage, boolean rebase, @NotNull ParentDialog parentDialog, boolean linkOption,
                               boolean deleteOption, @NotNull ProgressMonitor monitor, @NotNull ActionContext context) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, "Integrate Pull Request",
                "Integrate '" + pullRequest.getSource().getName() + "' into '" + pullRequest.getTarget().getName() + "': "
                        + pullRequest.getTitleJob().getTitle(), monitor);
        this.history = history;
        this.hasReviewRemotes = hasReviewRemotes;
        this.initialMessage = commitMessage;
        this.commitMessage = commitMessage;
        this.rebase = rebase;
        this.linkRemote = linkOption;
        this.deleteRemote = deleteOption;
        fastForwardDefault = new ReviewOptions(context.getConfig()).isFastForward();
        setTitle("Integrate Pull Request");
        setOkText("Integrate");
        setDialogSettings(parentDialog.getDialogSettings().getSettings("review.integratePullRequest", 500));
    }

    /** Opens the dialog; if it is confirmed, runs the action. */
    void run(@NotNull AbstractAction action) {
        open(action);
    }

    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(1, false));
        mergeButton = new Button(panel, SWT.RADIO);
        mergeButton.setText("&Merge");
        mergeButton.setSelection(!rebase);
        fastForwardButton = new Button(panel, SWT.CHECK);
        fastForwardButton.setText("&Fast-forward if possible");
        fastForwardButton.setSelection(history.getChoice(FAST_FORWARD, fastForwardDefault));
        new Label(panel, SWT.NONE).setText("Commit message:");
        messageText = new Text(panel, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        messageText.setText(initialMessage);
        GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true);
        messageData.heightHint = 100;
        messageText.setLayoutData(messageData);
        Button rebaseButton = new Button(panel, SWT.RADIO);
        rebaseButton.setText("&Rebase onto the target (its commits only)");
        rebaseButton.setSelection(rebase);
        linkButton = new Button(panel, SWT.CHECK);
        linkButton.setText("&Update the source branch to the result");
        linkButton.setSelection(linkRemote);
        deleteButton = new Button(panel, SWT.CHECK);
        deleteButton.setText("&Delete the source branch on the remote");
        deleteButton.setSelection(deleteRemote && hasReviewRemotes);
        deleteButton.setEnabled(hasReviewRemotes);
        mergeButton.addListener(SWT.Selection, e -> update());
        update();
        controls.add(mergeButton);
        return panel;
    }

    private void update() {
        boolean merge = mergeButton.getSelection();
        fastForwardButton.setEnabled(merge);
        messageText.setEnabled(merge);
    }

    @Override
    protected void onOk() {
        rebase = !mergeButton.getSelection();
        fastForward = fastForwardButton.getSelection();
        commitMessage = messageText.getText();
        linkRemote = linkButton.getSelection();
        deleteRemote = deleteButton.getSelection();
        history.setChoice(FAST_FORWARD, fastForward);
    }

    boolean isRebase() {
        return rebase;
    }

    boolean isFastForward() {
        return fastForward;
    }

    @NotNull
    String getCommitMessage() {
        return commitMessage;
    }

    boolean isLinkRemote() {
        return linkRemote;
    }

    boolean isDeleteRemote() {
        return deleteRemote;
    }
}
