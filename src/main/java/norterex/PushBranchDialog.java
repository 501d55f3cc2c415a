/*
 * Dialog for pushing one branch to a chosen remote, with a force option. createContent builds a
 * remote chooser and a force checkbox, preselects the remote whose name the push context
 * remembers, and hooks both controls to validate. onFinish copies the chosen remote and the force
 * flag into fields, and stores the remote name back in the context so the next dialog preselects
 * it. BranchPushTask reads getResult and isForced afterwards.
 */
package norterex;

import com.miratra.common.gui.GuiUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PushBranchDialog extends AbstractDialog
{
	private final RemoteConfig remotes;
	private final PushContext context;
	private RefChooser refChooser;
	private ForceCheckBox forceBox;
	private TypedName result;
	private boolean forced;
	/**
	 * Created once per dialog and registered on both the chooser and the checkbox.
	 */
	private final Runnable listener = this::validate;

	public PushBranchDialog(@NotNull PushContext context, @NotNull RemoteConfig remotes, @NotNull BookmarkName branch, @NotNull ProgressMonitor monitor)
	{
		// The dialog is resizable only with more than one remote: two remotes add SWT.RESIZE,
		// while one remote adds 0.
		super(SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.SHEET | (hasMultipleRemotes(remotes) ? SWT.RESIZE : 0), "Push branch \'" + branch.getValue() + "\' to remote repository", "Push all changesets from the selected branch to a remote repository.", Images.getIcon(), monitor);

		this.context = context;
		this.remotes = remotes;
		this.setTitle(PushLabels.getPushLabel());
		this.getButtonPanel().setOkLabel(PushLabels.getDefaultPushLabel());
	}

	protected Control createContent(@NotNull Composite parent)
	{
		Composite inner = GuiUtil.createComposite(parent);
		this.refChooser = new RefChooser(Choosers.defaults(), this.remotes, inner, true);
		String selectedName = this.context.getSelectedName();
		if (selectedName != null)
		{
			// A remembered name that is not in this remote config leaves the chooser's own default
			// selection.
			TypedName to = this.remotes.findRemote(selectedName);
			if (to != null)
				this.refChooser.select(to);
		}

		this.forceBox = new ForceCheckBox(PushLabels.getForcePushLabel(), inner);
		this.refChooser.addListener(this.listener);
		this.forceBox.addListener(this.listener);
		RefSelection selection = this.refChooser.getSelection();
		// Without a selection, only the force checkbox is placed in the grid; otherwise the
		// chooser is added in the first row along with the checkbox.
		if (selection == null)
		{
			GridBuilder gb = GridBuilder.of(inner);
			gb.begin();
			gb.columns();
			gb.rows();
			gb.reset();
			gb.add(this.forceBox.getControl(), 0, 0, 1, 3, false, true, false, false);
		} else
		{
			GridBuilder gb = GridBuilder.of(inner);
			gb.begin();
			gb.columns();
			gb.rows();
			gb.reset();
			gb.row();
			gb.reset();
			gb.add(this.refChooser, 0, 0);
			gb.add(this.forceBox.getControl(), 2, 0, 1, 3, false, true, false, false);
		}

		return inner;
	}

	protected void onFinish()
	{
		this.result = this.refChooser.getResult();
		this.forced = this.forceBox.isChecked();
		this.context.setSelectedName(this.result.getName());
		super.onFinish();
	}

	@NotNull
	public TypedName getResult()
	{
		// Stays null until onFinish has run.
		return this.result;
	}

	public boolean isForced()
	{
		return this.forced;
	}

	private static boolean hasMultipleRemotes(@NotNull RemoteConfig remotes)
	{
		return remotes.getRemotes().size() > 1;
	}
}
