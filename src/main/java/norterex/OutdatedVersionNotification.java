package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import java.text.DateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * This version is older than the non-commercial use allows: points to the download of the recent version.
 */
final class OutdatedVersionNotification extends Notice {

    private final String downloadKey = commandKey("download");
    @NotNull
    private final BuildInfo buildInfo;

    OutdatedVersionNotification(@NotNull AppBootstrap owner, String id, String category, String summary, Severity severity, NotificationHandle detailsHandle, boolean withClose, @NotNull BuildInfo buildInfo) {
        super(id, category, summary, severity, detailsHandle, withClose);
        this.buildInfo = buildInfo;
    }

    @Override
    public void fillDetails(@NotNull StyledTextBuilder builder) {
        builder.appendText("This version was built on " + DateFormat.getDateInstance(DateFormat.LONG, Locale.US).format(buildInfo.getBuildDate())
                           + ". For non-commercial use, please keep " + AppInfo.getName() + " up to date.");
        builder.appendLineBreaks(2);
        builder.appendAction("Download", downloadKey);
    }

    @Override
    public void validateKey(@NotNull String key) {
        if (downloadKey.equals(key)) {
            ThreadSafety.openUrl(buildInfo.getDownloadUrl());
        }
    }
}
