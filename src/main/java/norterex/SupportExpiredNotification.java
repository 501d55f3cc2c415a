/*
 * Support-period notice built by checkLicenseExpiry. The expired flag picks the wording, and the
 * details end with a purchase action. Only that action's command key opens the store URL from the
 * LicenseSource; other keys are ignored. Hiding goes through the publisher with true as its flag.
 */
package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

class SupportExpiredNotification extends Notice {

	/**
	 * Computed once per notice, so validateKey compares against the exact key given to the action.
	 */
	private final String purchaseKey = commandKey("purchase-update");
	final boolean expired;
	final LicenseSource store;
	final AppBootstrap owner;

	SupportExpiredNotification(AppBootstrap $owner, String id, String category, String summary, Severity severity, NotificationHandle detailsHandle, boolean withClose, boolean $expired, LicenseSource $store)
	{
		super(id, category, summary, severity, detailsHandle, withClose);
		owner = $owner;
		expired = $expired;
		store = $store;
	}

	@Override
	public void fillDetails(@NotNull StyledTextBuilder $cpn) {
		$cpn.appendText((expired
				? "You may continue to use " + AppInfo.getName() + ", just your support period expired."
				: "You may continue to use " + AppInfo.getName() + ", just your support period will end.") +
				"\nTo renew your support, please purchase an update license and upgrade to the latest " +
				AppInfo.getName() + " version. " +
				"With the new license your free updates period (1 year) will also be restarted.");
		$cpn.appendLineBreaks(2);
		$cpn.appendAction(RegisterTexts.getPurchaseLabel(true), purchaseKey);
	}

	@Override
	public void validateKey(@NotNull String key) {
		// The key is compared against purchaseKey, so a null key simply does not match.
		if (purchaseKey.equals(key)) {
			ThreadSafety.openUrl(store.lookup("notification", null));
		}
	}

	@Override
	public void hide(@NotNull NotificationPublisher notificationPublisher) {
		notificationPublisher.hide(this, true);
	}
}
