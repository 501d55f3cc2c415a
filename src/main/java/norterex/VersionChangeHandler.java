package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * After the program has been updated to another version: records the version and tells the user.
 */
final class VersionChangeHandler implements Runnable {

    @NotNull
    private final SessionSettings prefs;
    @NotNull
    private final NotificationManager notificationManager;

    VersionChangeHandler(@NotNull AppBootstrap owner, @NotNull SessionSettings prefs, @NotNull TaskQueue2 taskQueue, @NotNull NotificationManager notificationManager, @NotNull StartupSession session) {
        this.prefs = prefs;
        this.notificationManager = notificationManager;
    }

    @Override
    public void run() {
        String version = BuildInfo.getInstance().getVersion();
        String lastVersion = prefs.getLastVersion();
        if (version.equals(lastVersion)) {
            return;
        }
        prefs.setLastVersion(version);
        if (lastVersion != null) {
            notificationManager.publish(new VersionChangedNotice(version, lastVersion));
        }
    }

    private static final class VersionChangedNotice extends Notice {
        @NotNull
        private final String lastVersion;

        VersionChangedNotice(@NotNull String version, @NotNull String lastVersion) {
            super("version-changed-" + version, null, AppInfo.getName() + " has been updated to version " + version + ".", Severity.INFO, null, true);
            this.lastVersion = lastVersion;
        }

        @Override
        public void fillDetails(@NotNull StyledTextBuilder builder) {
            builder.appendText("The previously used version was " + lastVersion + ".");
        }
    }
}
