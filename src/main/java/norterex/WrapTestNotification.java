/*
 * Sample error notice published only under debug.dummyNotifications. Its details put a long token
 * with no spaces on its own line, for checking that such a word is kept whole rather than wrapped.
 */
package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

class WrapTestNotification extends Notice {

	final AppBootstrap owner;

	WrapTestNotification(AppBootstrap $owner, String id, String category, String summary, Severity severity, NotificationHandle detailsHandle, boolean withClose) {
		super(id, category, summary, severity, detailsHandle, withClose);
		owner = $owner;
	}

	@Override
	public void fillDetails(@NotNull StyledTextBuilder $cpn) {
		$cpn.appendText("This is a longer text with short words. The next line will contain a ");
		$cpn.appendStrong("long");
		$cpn.appendText(" word which must not be wrapped.");
		$cpn.appendLineBreaks(1);
		$cpn.appendText("dfksdjfkjsdkfjdsjfkdsjfjj/fsdjfksdkfjsdf7/fjdskfsdkfjfdsjfkdsfksdkjf/fdshfjdhsjfhsdfsdhflsfj");
	}
}
