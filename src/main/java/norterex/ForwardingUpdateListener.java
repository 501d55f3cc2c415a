package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards the calls to controller and remembers whether an error has occurred.
 */
class ForwardingUpdateListener implements UpdateListener {

	final UpdateCheckHost owner;
	final boolean[] resultFlags;

	ForwardingUpdateListener(UpdateCheckHost owner, boolean[] resultFlags) {
		this.owner = owner;
		this.resultFlags = resultFlags;
	}

	@Override
	public boolean isUpdateNewer(String version, Date date) {
		return owner.controller.checker.listener.isUpdateNewer(version, date);
	}

	@Override
	public void reportCount(@NotNull String countText) {
		owner.controller.checker.listener.reportCount(countText);
	}

	@Override
	public void reportPrompt(@NotNull String title, @NotNull String message, int state, boolean ignoreLabels) {
		owner.controller.checker.listener.reportPrompt(title, message, state, ignoreLabels);
	}

	@Override
	public void reportError(@NotNull UpdateErrorCode updateErrorCode, @NotNull String title, @NotNull String message) {
		Dialogs.showError(UpdateTexts2.getCheckBuildTitle(), title, message, false, owner.controller.parent);
		resultFlags[0] = true;
	}

	@Override
	public void reportStatus(@NotNull String title, @NotNull String message, int state) {
		owner.controller.checker.listener.reportStatus(title, message, state);
	}
}
