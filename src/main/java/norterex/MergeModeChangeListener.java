/*
 * Forwards every option change on the three merge-mode radio buttons to the dialog. The dialog
 * then re-evaluates whether the commit message field is enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MergeModeChangeListener implements OptionListener {
	final MergePullRequestDialog dialog;

	MergeModeChangeListener(MergePullRequestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void optionChanged(@NotNull OptionEvent event) {
		this.dialog.updateCommitMessageState();
	}
}
