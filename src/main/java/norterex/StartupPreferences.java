package norterex;

/**
 * The start-up and closing preferences.
 */
public interface StartupPreferences {
    boolean isShowWarningUnpushedChanges();

    void setShowWarningUnpushedChanges(boolean b);
}
