/*
 * Error-level notice published by SpacingTestNotification's Add action. Its details are one filler
 * paragraph with non-breaking spaces, for checking that the joined words stay together when text
 * wraps.
 */
package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

class InfoNotification extends Notice {

	final SpacingTestNotification owner;

	InfoNotification(SpacingTestNotification $owner, String id, String category, String summary, Severity severity, NotificationHandle detailsHandle, boolean withClose) {
		super(id, category, summary, severity, detailsHandle, withClose);
		owner = $owner;
	}

	@Override
	public void fillDetails(@NotNull StyledTextBuilder $cpn) {
		$cpn.appendText(" dfk fk sfjsd fd fs lf dfj ksdjf sdk fksdkf dskf s non-breakable-spaces\u00a0should\u00a0not\u00a0be\u00a0wrapped fdsfj dksfj sdkfj sdfj sdkf ksdjfksdj fkd sfksd f");
	}
}
