/*
 * Notice shown when a download starts, whose details tell the user they will be notified again
 * once it succeeds; it keeps the owning handler.
 */
package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

class UpdateFetchingNotification extends Notice {
  final UpdateCheckHandler owner;

  UpdateFetchingNotification(UpdateCheckHandler owner, final String key, final String subKey, final String message, final Severity severity, final NotificationHandle handle, final boolean swingable) {
    super(key, subKey, message, severity, handle, swingable);
    this.owner = owner;
  }

  @Override
  public void fillDetails(@NotNull StyledTextBuilder details) {
    details.appendText("After the new version has been downloaded successfully, you will be notified again.");
  }
}
