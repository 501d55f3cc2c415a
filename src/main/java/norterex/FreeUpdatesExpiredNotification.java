/*
 * Notice shown when the license does not cover the running version. Its details offer a purchase
 * action whose key is the URL looked up from the LicenseSource, and choosing it opens that key.
 */
package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

class FreeUpdatesExpiredNotification extends Notice {

	final LicenseSource store;
	final AppBootstrap owner;

	FreeUpdatesExpiredNotification(AppBootstrap $owner, String id, String category, String summary, Severity severity, NotificationHandle detailsHandle, boolean withClose, LicenseSource $store) {
		super(id, category, summary, severity, detailsHandle, withClose);
		owner = $owner;
		store = $store;
	}

	@Override
	public void fillDetails(@NotNull StyledTextBuilder $cpn) {
		$cpn.appendText("Your license does not cover this " + AppInfo.getName() + " version. You may evaluate it free of charge.");
		$cpn.appendLineBreaks(2);
		$cpn.appendAction(RegisterTexts.getPurchaseLabel(true), store.lookup("free-updates-expired", null));
	}

	@Override
	public void validateKey(@NotNull String key) {
		// Any received key is opened as a URL, since the only action's key is itself the URL.
		ThreadSafety.openUrl(key);
	}
}
