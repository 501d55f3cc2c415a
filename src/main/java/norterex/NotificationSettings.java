/*
 * Persistent record of which notice keys have been read and which must not be published again,
 * both held as sets of Notice unique keys. load reads it from a file and falls back to an empty
 * instance on parse, load or missing-file errors, reporting each one. save writes it back as
 * UTF-8. write sorts keys so the file content is stable, and read fills the sets from the same two
 * entry names. The class has no locking of its own; NotificationManagerImpl only calls it while
 * holding its own monitor.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.q.gui.DefaultSettings;
import org.jetbrains.annotations.NotNull;

public final class NotificationSettings implements Persistable {
  private static final Logger2 LOG = LoggerFactory.getLogger("sc.settings");

  private final Set readKeys = new HashSet();
  private final Set suppressedKeys = new HashSet();

  public static NotificationSettings load(@NotNull File settingsFile, @NotNull Set errors) {
    if (settingsFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    if (errors == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
    }

    NotificationSettings settings;

    try {
      // Reading goes through a serializer that builds this class by its registered name.
      settings = (NotificationSettings)Persistence.read(Persistence.openInput(settingsFile), createSerializer(), Options.create());
    }
    catch (PersistenceException e) {
      // Parse and load failures are reported into the caller's errors set; a missing file is
      // reported without it.
      ErrorReporter.report(e, settingsFile, LOG, errors);
      settings = new NotificationSettings();
    }
    catch (LoadException e) {
      ErrorReporter.report(e, settingsFile, LOG, errors);
      settings = new NotificationSettings();
    }
    catch (FileNotFoundException e) {
      ErrorReporter.report(e, settingsFile, LOG);
      settings = new NotificationSettings();
    }
    if (settings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return settings;
  }

  public void suppress(@NotNull Notice notice) {
    if (notice == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    suppressedKeys.add(notice.uniqueKey());
  }

  public boolean shouldPublish(@NotNull Notice notice) {
    if (notice == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    // True unless the unique key was suppressed; e.g. after suppressing a notice with category io
    // and key full, any notice keyed io-full is refused.
    return !suppressedKeys.contains(notice.uniqueKey());
  }

  public void markRead(@NotNull Notice notice) {
    if (notice == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    readKeys.add(notice.uniqueKey());
  }

  public boolean isRead(@NotNull Notice notice) {
    if (notice == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    return readKeys.contains(notice.uniqueKey());
  }

  public void save(@NotNull File settingsFile) throws IOException {
    if (settingsFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    try {
      Persistence.write(Persistence.wrap(this, "UiConfig", createSerializer()), settingsFile, "UTF-8");
    }
    catch (PersistenceException e) {
      // Persistence errors are rethrown unchecked, while I/O errors propagate as IOException.
      throw new IllegalKindException(e);
    }
  }

  /**
   * Registers this class under "NotificationSettings" with a factory that creates empty instances;
   * load and save use the same setup.
   */
  private static Serializer createSerializer() {
    SerializerBuilder sb = new SerializerBuilder();
    sb.setDefaults(DefaultSettings.create());
    sb.register("NotificationSettings", NotificationSettings.class, new NotificationSettingsFactory());
    if (sb == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return sb;
  }

  /**
   * Sorts by natural order, so elements must be mutually comparable, as the unique-key strings
   * are.
   */
  private static Collection sortedCopy(Set set) {
    List list = new ArrayList(set);
    Collections.sort(list);
    return list;
  }

  public void write(@NotNull ObjectWriter out) throws PersistenceException {
    if (out == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    out.writeCollection("readNotifications", sortedCopy(readKeys));
    out.writeCollection("dontPublishNotifications", sortedCopy(suppressedKeys));
  }

  public void read(@NotNull ObjectReader in) throws PersistenceException {
    if (in == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    // Entry names must match those used in write.
    in.readInto("readNotifications", readKeys);
    in.readInto("dontPublishNotifications", suppressedKeys);
  }
}
