/*
 * Central store of published notices, shared by all handles it creates and guarded by its own
 * monitor. publish drops notices aimed at a disposed handle and replaces every earlier notice of
 * the same category. It adds the new one unless the settings suppress its unique key. After each
 * change it notifies the target handle, or every handle when the notice has no target, outside the
 * lock. It also serves as the NotificationState returned by getState, keeping read marks in the
 * settings and popup suppression in its own in-memory set.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class NotificationManagerImpl implements NotificationManager, NotificationState {
  public static final Logger2 LOG = LoggerFactory.getLogger("sc.notification");

  /**
   * Handles registered by createHandle; removeHandle takes them out when they are disposed.
   */
  private final List handles = new ArrayList();
  private final List published = new ArrayList();
  /**
   * Unique keys suppressed through NotificationState, held only in memory and apart from the
   * settings' persisted set.
   */
  private final Set suppressedKeys = new HashSet();
  private final NotificationSettings settings;

  public static NotificationManager create(@NotNull NotificationSettings settings) {
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    return new NotificationManagerImpl(settings);
  }

  private NotificationManagerImpl(@NotNull NotificationSettings settings) {
    assert settings != null;

    this.settings = settings;
  }

  public void publish(@NotNull Notice notice) {
    if (notice == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    synchronized (this) {
      final NotificationHandle handle = notice.getHandle();
      // A notice aimed at a disposed handle is dropped silently, and no listener is notified.
      if (handle != null && handle.isDisposed()) {
        return;
      }

      // Remove older notifications of the same category
      for (Iterator iter = published.iterator(); iter.hasNext(); ) {
        Notice vn = (Notice)iter.next();
        Assert.isTrue(vn != notice);
        // Removal runs before the suppression check, so publishing a suppressed notice still
        // clears an earlier notice of its category; e.g. publishing io-b after io-a removes io-a
        // even if io-b is then refused.
        if (notice.getCategory().equals(vn.getCategory())) {
          iter.remove();
        }
      }

      // Add new notification
      if (settings.shouldPublish(notice)) {
        LOG.info("Published: " + notice);
        published.add(notice);
      }
    }
    // Listeners run after the monitor is released, so callbacks are never made while holding it.
    notifyHandle(notice.getHandle());
  }

  public void hide(@NotNull Notice notice, boolean hideForever) {
    assert notice != null;
    synchronized (this) {
      // Notices that are not published are ignored entirely: no suppression and no notification.
      if (!published.remove(notice)) return;
      if (hideForever) {
        // Within this class only this path writes the persisted suppression set, which makes
        // shouldPublish refuse later notices with the same unique key.
        settings.suppress(notice);
      }
    }
    notifyHandle(notice.getHandle());
  }

  public @NotNull NotificationState getState() {
    return this;
  }

  /**
   * Read marks are stored by unique key, so every notice sharing category and key counts as read
   * afterwards.
   */
  public void markRead(@NotNull Notice notice) {
    if (notice == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    synchronized (this) {
      settings.markRead(notice);
    }
    notifyHandle(notice.getHandle());
  }

  public boolean isRead(@NotNull Notice notice) {
    if (notice == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    synchronized (this) {
      return settings.isRead(notice);
    }
  }

  public void suppress(@NotNull Notice notice) {
    if (notice == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    synchronized (this) {
      // Affects only isSuppressed; publish consults the settings, not this set.
      suppressedKeys.add(notice.uniqueKey());
    }
  }

  public boolean isSuppressed(@NotNull Notice notice) {
    if (notice == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    synchronized (this) {
      return suppressedKeys.contains(notice.uniqueKey());
    }
  }

  public @NotNull NotificationHandle createHandle(@NotNull String name) {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    // The handle is registered before being returned so that untargeted notices reach its listener
    // through notifyHandle.
    NotificationHandle handle = new NotificationHandle(name, this);
    handles.add(handle);
    if (handle == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return handle;
  }

  /**
   * Builds a fresh list, in published order, of notices targeted at the given handle or at no
   * handle; callers can change it without touching the store.
   */
  List notificationsFor(@NotNull NotificationHandle source) {
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    List result;
    synchronized (this) {
      result = new ArrayList();
      for (Iterator iter = published.iterator(); iter.hasNext(); ) {
        Notice vn = (Notice)iter.next();
        NotificationHandle noticeHandle = vn.getHandle();
        if (noticeHandle == source || noticeHandle == null) {
          result.add(vn);
        }
      }
    }
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  /**
   * Called from NotificationHandle.dispose while that handle's monitor is held; it takes this
   * manager's monitor too and drops every notice targeted at the handle without notifying anyone.
   */
  void removeHandle(@NotNull NotificationHandle handle) {
    if (handle == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    synchronized (this) {
      handles.remove(handle);
      for (Iterator iter = published.iterator(); iter.hasNext(); ) {
        Notice vn = (Notice)iter.next();
        if (vn.getHandle() == handle) {
          iter.remove();
        }
      }
    }
  }

  /**
   * A targeted notice wakes only its handle. An untargeted one wakes every registered handle,
   * iterating a snapshot so handles disposed during callbacks do not disturb the loop.
   */
  private void notifyHandle(NotificationHandle handle) {
    if (handle != null) {
      handle.notifyListener();
      return;
    }
    List handlesCopy;
    synchronized (this) {
      handlesCopy = new ArrayList(handles);
    }
    for (Iterator iter = handlesCopy.iterator(); iter.hasNext(); ) {
      ((NotificationHandle)iter.next()).notifyListener();
    }
  }
}
