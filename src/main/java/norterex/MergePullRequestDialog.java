/*
 * Shows three radio options for finishing a pull request (merge locally, merge on the server, or
 * mark as merged) plus a commit message field that is enabled only for the server option. On OK it
 * records the chosen mode and, for a server merge, the edited message. The caller reads these
 * afterwards through getMergeMode and getCommitMessage.
 */
package norterex;

import com.miratra.common.gui.GuiStyles;
import com.miratra.common.gui.GuiUtils;
import com.miratra.common.gui.LabelFactory;
import com.miratra.common.gui.RadioGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MergePullRequestDialog extends AbstractDialog {
	/**
	 * Created in the constructor, but its widget is only built in createDialogArea.
	 */
	private final CommitMessageField	messageField;

	private RadioOption							localButton;

	private RadioOption							serverButton;

	private RadioOption							closeButton;

	/**
	 * Starts as the pull request's message and is replaced by the field's text only when a server
	 * merge is confirmed; local and close leave it unchanged.
	 */
	private String								commitMessage;

	/**
	 * Assigned only in onOk, so it must be read after the dialog has been confirmed.
	 */
	private MergeMode							mergeMode;

	public MergePullRequestDialog(@NotNull ActionContext shell, String commitMessage, @NotNull GitHubAccount gitHub, @NotNull ProgressListener progress) {
		super(SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.SHEET, "Merge a Pull Request", "Choose how to merge the selected Pull Request.", progress);
		this.commitMessage = commitMessage;
		this.messageField = CommitMessageField.create("Additional Commit Message", shell, gitHub, progress, true);
		this.setHelpId(PullRequestLabels.getMergeLabel());
		this.getButtonPanel().setOkText("Merge");
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull Composite composite) {
		Composite content = GuiUtils.createComposite(composite);
		RadioGroup group = new RadioGroup();
		this.localButton = new RadioOption("Merge to Local Repository", group, content);
		this.serverButton = new RadioOption("Merge on GitHub Server", group, content);
		this.closeButton = new RadioOption("Mark as merged on GitHub Server", group, content);
		// One listener instance is shared by all three buttons, so any selection change re-applies
		// the enabling rule.
		MergeModeChangeListener modeListener = new MergeModeChangeListener(this);
		this.localButton.addListener(modeListener);
		this.serverButton.addListener(modeListener);
		this.closeButton.addListener(modeListener);
		// The field's control is built before its text and enabled state are set below.
		Control control = this.messageField.createControl(this.getShell(), content);
		this.localButton.addListener(this.listener);
		this.serverButton.addListener(this.listener);
		this.closeButton.addListener(this.listener);
		this.messageField.addListener(this.listener);
		this.messageField.setText(this.commitMessage);
		// Applies the enabling rule once for the initial selection, since the mode listener reacts
		// only to later changes.
		this.updateCommitMessageState();
		FormBuilder re = FormBuilder.create(content);
		re.begin();
		re.beginSection();
		// Each option row spans two columns starting at column 0. Its wrapped hint label, 400
		// wide, sits in column 1, so hints are indented under their option.
		re.add(this.localButton.getControl(), re.currentColumn(), 0, 1, 2, false, true, false, false);
		re.nextRow();
		re.add(LabelFactory.createWrappingLabel("To locally check how a Pull Request integrates with the latest commits, choose this option.", GuiStyles.getInstance().getHintFont(), 400, content),
				re.currentColumn(), 1, false, true, false, false);
		re.endSection();
		re.add(this.serverButton.getControl(), re.currentColumn(), 0, 1, 2, false, true, false, false);
		re.nextRow();
		re.add(LabelFactory.createWrappingLabel("If your are fine with the Pull Request changes, choose this option to perform the merge directly on the GitHub server.",
				GuiStyles.getInstance().getHintFont(), 400, content), re.currentColumn(), 1, false, true, false, false);
		re.nextRow();
		// The message field is placed inside the server section, directly under that option's
		// hint.
		re.add(control, re.currentColumn(), 1);
		re.endSection();
		re.add(this.closeButton.getControl(), re.currentColumn(), 0, 1, 2, false, true, false, false);
		re.nextRow();
		re.add(LabelFactory.createWrappingLabel("If you have integrated the Pull Request manually, choose this option to close the Pull Request on the server.", GuiStyles.getInstance().getHintFont(),
				400, content), re.currentColumn(), 1, false, true, false, false);
		return content;
	}

	@Override
	protected void onOk() {
		// Exactly one button in the radio group is expected to be selected. If none is, the
		// exception is thrown, super.onOk is not reached and no mode is recorded.
		if (this.localButton.isSelected()) {
			this.mergeMode = MergeMode.LOCAL;
		} else if (this.serverButton.isSelected()) {
			this.mergeMode = MergeMode.SERVER;
			this.commitMessage = this.messageField.getText();
		} else {
			if (!this.closeButton.isSelected()) {
				throw new IllegalKindException();
			}

			this.mergeMode = MergeMode.CLOSE;
		}

		super.onOk();
	}

	public String getCommitMessage() {
		// Trimming happens on every read, so for local or close modes this returns the original
		// pull request message, trimmed.
		return TextUtils.trim(this.commitMessage);
	}

	@NotNull
	public MergeMode getMergeMode() {
		return this.mergeMode;
	}

	final void updateCommitMessageState() {
		// The field is editable only while the server option is selected.
		this.messageField.setEnabled(this.serverButton.isSelected());
	}
}
