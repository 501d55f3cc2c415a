package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A dialog button that closes the dialog with a return code.
 */
final class DialogButton extends ButtonAction {
	private final AbstractDialog dialog;
	private final int returnCode;

	DialogButton(@NotNull AbstractDialog dialog, @NotNull String label, int returnCode) {
		super(label);
		this.dialog = dialog;
		this.returnCode = returnCode;
	}

	@Override
	protected void runAction() {
		dialog.onClose(returnCode);
	}
}
