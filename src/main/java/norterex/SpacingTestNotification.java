/*
 * Sample info notice with Remove and Add actions: Remove hides this notice, and any other key
 * publishes a new InfoNotification. The counter n gives each added notice its own id, "error0",
 * "error1" and so on, so every click publishes under a fresh id.
 */
package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

class SpacingTestNotification extends Notice {

	final NotificationManager notificationManager;
	private int n;
	final AppBootstrap owner;

	SpacingTestNotification(AppBootstrap $owner, String id, String category, String summary, Severity severity, NotificationHandle detailsHandle, boolean withClose, NotificationManager $notificationManager)
	{
		super(id, category, summary, severity, detailsHandle, withClose);
		owner = $owner;
		notificationManager = $notificationManager;
	}

	@Override
	public void fillDetails(@NotNull StyledTextBuilder $cpn) {
		$cpn.appendText(" dfk fk sfjsd fd fs lf dfj ksdjf sdk fksdkf dskf s non-breakable-spaces\u00a0should\u00a0not\u00a0be\u00a0wrapped fdsfj dksfj sdkfj sdfj sdkf ksdjfksdj fkd sfksd f");
		$cpn.appendLineBreaks(2);
		$cpn.appendAction("Remove", "remove");
		// A non-breaking space between the actions keeps them from being split across lines.
		$cpn.appendText("\u00a0");
		$cpn.appendAction("Add", "add");
	}

	@Override
	public void validateKey(@NotNull String key) {
		if (key.equals("remove")) {
			// Passes false to hide, where SupportExpiredNotification passes true.
			notificationManager.hide(this, false);
		} else {
			notificationManager.publish(new InfoNotification(this, "error" + n++, null, "Information fjksdf sdkj fksdj fkjdsj fkds jfkdf sdjf sdfj sdjf sdfj sdjfjsd fkdsjf sdj f jsdf jsd jfsjdf sdj fsj df sdjf sdjf sdf sdfjsd fsdj fl sdjlfjsdl", Severity.ERROR, null, true));
		}
	}
}
