package norterex;

/**
 * Supplies empty NotificationSettings instances for the persistence layer to fill.
 */
final class NotificationSettingsFactory implements PersistableFactory {
  public Persistable create() {
    return new NotificationSettings();
  }
}
