package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells about a new version, a new major version or an info the update check found; offers its web page.
 */
class UpdateCheckNotification extends Notice {
	private final String openAction = commandKey("open");

	final UpdateCheckHandler owner;
	private final String url;
	private final String icon;
	private final String versionName;
	private final Runnable onHide;

	UpdateCheckNotification(UpdateCheckHandler owner, String key, String subKey, String message, Severity severity, NotificationHandle handle,
	                        boolean dismissable, @Nullable String url, @Nullable String icon, @Nullable String versionName, @Nullable Runnable onHide) {
		super(key, subKey, message, severity, handle, dismissable);
		this.owner = owner;
		this.url = url;
		this.icon = icon;
		this.versionName = versionName;
		this.onHide = onHide;
	}

	@Override
	public void fillDetails(@NotNull StyledTextBuilder details) {
		String text = versionName != null ? versionName : icon;
		if (text != null) {
			details.appendText(text);
		}
		if (url != null) {
			if (text != null) {
				details.appendLineBreaks(2);
			}
			details.appendAction("Open\u00a0in\u00a0Browser", openAction);
		}
	}

	@Override
	public void validateKey(@NotNull String key) {
		if (key.equals(openAction)) {
			ThreadSafety.openUrl(url);
			hide(owner.scheduler);
		}
	}

	@Override
	public void hide(@NotNull NotificationPublisher publisher) {
		publisher.hide(this, onHide != null);
		if (onHide != null) {
			onHide.run();
		}
	}
}
