/*
 * Base type for a notification: an immutable record of category, key, message, severity, optional
 * target handle and a dismissable flag. Subclasses supply rich detail text through fillDetails.
 * uniqueKey joins category and key with a dash. That string is what the manager and settings use
 * to remember read and suppressed notices, while publishing replaces any earlier notice with an
 * equal category. A null handle means the notice goes to every handle.
 */
package norterex;

import com.miratra.q.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

public abstract class Notice {
  private final String category;
  private final String key;
  private final String message;
  private final Severity severity;
  private final NotificationHandle handle;
  private final boolean dismissable;

  /**
   * Prefixes the key, e.g. "save" gives "command-save"; linkKey does the same with "link-".
   */
  public static String commandKey(String key) {
    return "command-" + key;
  }

  public static String linkKey(String key) {
    return "link-" + key;
  }

  protected Notice(@NotNull String category, String key, @NotNull String message, @NotNull Severity severity, NotificationHandle handle,
                   boolean dismissable)
  {
    assert category != null;
    assert message != null;
    assert severity != null;

    this.category = category;
    this.key = key;
    this.message = message;
    this.severity = severity;
    this.handle = handle;
    this.dismissable = dismissable;
  }

  @Override public String toString() {
    final StringBuilder sb = new StringBuilder();
    // Renders as severity, bracketed unique key, optional target handle name, then the message,
    // e.g. WARNING [disk-low] (to: status) Low space.
    sb.append(severity).append(" [").append(uniqueKey()).append("] ");
    if (handle != null) {
      sb.append("(to: ").append(handle.toString()).append(") ");
    }
    sb.append(message);
    return sb.toString();
  }

  /**
   * The key is not checked for null, so a null key becomes the text "null" through string
   * concatenation, e.g. category "io" with key null gives "io-null".
   */
  final String uniqueKey() {
    String uniqueKey = category + '-' + key;
    assert uniqueKey != null;
    return uniqueKey;
  }

  public final @NotNull String getCategory() {
    String category = this.category;
    assert category != null;
    return category;
  }

  @NotNull
  public final String getMessage() {
    final String message = this.message;
    assert message != null;
    return message;
  }

  public final Severity getSeverity() {
    return severity;
  }

  public final NotificationHandle getHandle() {
    return handle;
  }

  public final boolean isDismissable() {
    return dismissable;
  }

  public abstract void fillDetails(@NotNull StyledTextBuilder sink);

  public void validateKey(@NotNull String key) {
    if (key == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
  }

  /**
   * Passes false as hideForever, so the notice is only withdrawn and not added to the persisted
   * suppression set; a later publish of the same key can show again.
   */
  public void hide(@NotNull NotificationPublisher manager) {
    if (manager == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    manager.hide(this, false);
  }
}
