package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Tells that fetching an update failed, with the details.
 */
class UpdateFetchProblemNotification extends Notice {
	final UpdateCheckHandler owner;
	private final String details;

	UpdateFetchProblemNotification(UpdateCheckHandler owner, String key, String subKey, String message, Severity severity, NotificationHandle handle,
	                               boolean dismissable, String details) {
		super(key, subKey, message, severity, handle, dismissable);
		this.owner = owner;
		this.details = details;
	}

	@Override
	public void fillDetails(@NotNull StyledTextBuilder sink) {
		sink.appendText(details);
	}
}
