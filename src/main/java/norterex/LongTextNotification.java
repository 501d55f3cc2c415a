/*
 * Sample warning notice published only under debug.dummyNotifications. Its details are a repeated
 * paragraph of short words, for checking that wrapped text is not rendered too tall.
 */
package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

class LongTextNotification extends Notice {

	final AppBootstrap owner;

	LongTextNotification(AppBootstrap $owner, String id, String category, String summary, Severity severity, NotificationHandle detailsHandle, boolean withClose) {
		super(id, category, summary, severity, detailsHandle, withClose);
		owner = $owner;
	}

	@Override
	public void fillDetails(@NotNull StyledTextBuilder $cpn) {
		$cpn.appendText("This is a longer text with short words. It should be wrapped easily and must not be rendered too long (in the height). This is a longer text with short words. It should be wrapped easily and must not be rendered too long (in the height).");
	}
}
