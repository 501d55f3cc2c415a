package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Facts of a build, read from a build.properties (this program's: the resource /norterex/build.properties).
 */
public final class BuildInfo {

    /** A non-commercial use of a version is discouraged after this many months, and ends after the second. */
    private static final int OUTDATED_MONTHS = 12;
    private static final int EXPIRED_MONTHS = 24;
    /** A beta build runs this many days after its build date. */
    private static final int BETA_DAYS = 60;

    private static BuildInfo instance;

    private final String version;
    private final String shortVersion;
    private final Integer buildNumber;
    private final Date buildDate;
    private final boolean beta;
    private final boolean debug;
    private final String downloadUrl;
    private final boolean backgroundRefreshing;
    final String channel;
    final String edition;

    public BuildInfo(@NotNull Properties properties) {
        version = properties.getProperty("version", "0");
        shortVersion = properties.getProperty("shortVersion", version);
        buildNumber = parseInt(properties.getProperty("build"));
        try {
            buildDate = new SimpleDateFormat("yyyy-MM-dd").parse(properties.getProperty("buildDate", "").trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("invalid buildDate in build properties", e);
        }
        beta = Boolean.parseBoolean(properties.getProperty("beta", "false").trim());
        debug = Boolean.parseBoolean(properties.getProperty("debug", "false").trim());
        downloadUrl = properties.getProperty("downloadUrl", "");
        backgroundRefreshing = Boolean.parseBoolean(properties.getProperty("backgroundRefreshing", "true").trim());
        channel = properties.getProperty("channel", "release");
        edition = properties.getProperty("edition", "standard");
    }

    @NotNull
    public static synchronized BuildInfo getInstance() {
        if (instance == null) {
            try (InputStream in = BuildInfo.class.getResourceAsStream("/norterex/build.properties")) {
                if (in == null) {
                    throw new IllegalStateException("resource /norterex/build.properties is missing");
                }
                instance = read(in);
            } catch (IOException e) {
                throw new IllegalStateException("could not read /norterex/build.properties", e);
            }
        }
        return instance;
    }

    @NotNull
    public static BuildInfo read(@NotNull InputStream in) throws IOException {
        Properties properties = new Properties();
        properties.load(in);
        return new BuildInfo(properties);
    }

    @Nullable
    private static Integer parseInt(@Nullable String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    @NotNull
    public String getShortVersion() {
        return shortVersion;
    }

    @NotNull
    public String getProductVersion() {
        return AppInfo.getName() + ' ' + version;
    }

    @Nullable
    public Integer getBuildNumber() {
        return buildNumber;
    }

    @NotNull
    public Date getBuildDate() {
        return new Date(buildDate.getTime());
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isBackgroundRefreshingDefault() {
        return backgroundRefreshing;
    }

    @NotNull
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @param hard true: the version's use has ended; false: the version is outdated
     */
    public boolean isExpired(boolean hard) {
        Calendar limit = Calendar.getInstance();
        limit.setTime(buildDate);
        limit.add(Calendar.MONTH, hard ? EXPIRED_MONTHS : OUTDATED_MONTHS);
        return new Date().after(limit.getTime());
    }

    public boolean isBetaExpired() {
        if (!beta) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.setTime(buildDate);
        limit.add(Calendar.DAY_OF_MONTH, BETA_DAYS);
        return new Date().after(limit.getTime());
    }
}
