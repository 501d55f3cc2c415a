/*
 * Passes four UpdateListener callbacks unchanged to the listener reached through
 * owner.controller.checker. Errors are handled here instead: an error dialog is shown under the
 * build-check title and the failure is recorded in a shared flag.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards the calls to controller and remembers whether an error has occurred.
 */
class ForwardingUpdateListener implements UpdateListener {

	final UpdateCheckHost owner;
	/**
	 * Shared with whoever created this object, and must have at least one element. onError sets
	 * element 0 to true, so every holder of the same array can tell afterwards that an error was
	 * reported.
	 */
	final boolean[] resultFlags;

	ForwardingUpdateListener(UpdateCheckHost owner, boolean[] resultFlags) {
		this.owner = owner;
		this.resultFlags = resultFlags;
	}

	@Override
	public boolean isCoveredByLicense(String version, Date date) {
		return owner.controller.checker.listener.isCoveredByLicense(version, date);
	}

	@Override
	public void onFetchStarted(@NotNull String countText, int build) {
		owner.controller.checker.listener.onFetchStarted(countText, build);
	}

	@Override
	public void onUpgradeReady(@NotNull String title, @NotNull String message, int state, boolean ignoreLabels) {
		owner.controller.checker.listener.onUpgradeReady(title, message, state, ignoreLabels);
	}

	@Override
	public void onError(@NotNull UpdateErrorCode updateErrorCode, @NotNull String title, @NotNull String message) {
		Dialogs.showError(UpdateTexts2.getCheckBuildTitle(), title, message, false, owner.controller.parent);
		// The error is not forwarded to the checker's listener; only this flag records it.
		resultFlags[0] = true;
	}

	@Override
	public void onUpgradeResumed(@NotNull String title, @NotNull String message, int state) {
		owner.controller.checker.listener.onUpgradeResumed(title, message, state);
	}
}
