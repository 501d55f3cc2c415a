/*
 * Asks the user to confirm dropping the local commits of the pull request behind the current ref,
 * then hands deletion to DeletePullRequestStep. If no pull request number can be parsed from the
 * ref, it shows an error and schedules nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DropLocalDataAction extends AbstractOperation {
	final ActionContext shell;
	final JobContext jobContext;
	private final RefSource refSource;

	public DropLocalDataAction(@NotNull RefSource refSource, @NotNull ActionContext shell, @NotNull JobContext jobContext) {
		this.refSource = refSource;
		this.shell = shell;
		this.jobContext = jobContext;
		this.setTitle(StatusMessages.label("Drop Local Data"));
	}

	@Override
	protected void execute() {
		RefName ref = this.refSource.getRefs().getRef();
		// A null result means the ref is not a local pull request ref; otherwise the pair's first
		// element is shown as the number in the prompt.
		Pair number = PullRequestParser.numberOf(ref);
		if (number == null) {
			MessageDialogs
					.showError(this.getTitle(), "Could not parse pull request number from ref \'" + ref.getFullName() + "\'.",
							"\'" + ref.getFullName() + "\' is no valid reference to a local pull request. Please remove this ref manually.",
							false, this.jobContext.getProgress());
		} else {
			number = Assertions.notNull(number);
			ConfirmDialog dialog = new ConfirmDialog("Drop Pull Request",
					"Do you really want to drop the local commits of pull request #" + number.getFirst() + "?",
					"The pull request itself will not be deleted on the server.", "Drop", false, null,
					this.jobContext.getProgress());
			// The step reads shell and jobContext from this action, which is why those two fields
			// are package-visible.
			dialog.show(new DeletePullRequestStep(this, ref));
		}
	}
}
