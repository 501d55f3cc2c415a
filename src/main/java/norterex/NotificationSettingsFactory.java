package norterex;

final class NotificationSettingsFactory implements SettingsFactory {
  public Persistable create() {
    return new NotificationSettings();
  }
}
