package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bug reports: an internal error (stack trace) or a footprint (a text report) is written to a
 * file bug-report-*.txt in the settings root and handed to the crash report handler; while
 * debugging, or before {@link #initialize}, it goes to the log only.
 */
public final class BugFile {

    private static final BugFile INSTANCE = new BugFile();
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.bugreport");

    private static File directory;
    private static Consumer<File> handler;
    private static SessionSettings settings;
    private static boolean debugging = OsFlags.DEBUG;

    private BugFile() {
    }

    @NotNull
    public static BugFile getInstance() {
        return INSTANCE;
    }

    public static synchronized void initialize(@NotNull File reportDirectory, @NotNull Consumer<File> reportHandler) {
        directory = reportDirectory;
        handler = reportHandler;
    }

    /** The settings whose licence type goes into the reports. */
    public static synchronized void setCrashConfig(@NotNull SessionSettings sessionSettings) {
        settings = sessionSettings;
    }

    public static synchronized void setDebugging(boolean value) {
        debugging = value;
    }

    /**
     * Writes the throwable's report: the product, build, message and stack trace.
     */
    public static void writeStackTrace(@NotNull Throwable throwable, @NotNull Writer writer, @Nullable String details,
                                       @NotNull Logger2 log) throws IOException {
        log.error(throwable.getMessage(), throwable);
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        writer.write(header());
        if (details != null) {
            writer.write(details + "\n");
        }
        writer.write(trace.toString());
        writer.flush();
    }

    public void sendStackTrace(@NotNull Throwable throwable) {
        StringWriter report = new StringWriter();
        try {
            writeStackTrace(throwable, report, null, LOG);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        send(report.toString());
    }

    /**
     * @param occurrences how often the footprint occurred (-1: unknown)
     */
    public void sendFootprint(@NotNull String footprint, int occurrences) {
        String report = header() + (occurrences >= 0 ? "occurrences: " + occurrences + "\n" : "") + footprint;
        LOG.warn(report);
        send(report);
    }

    @NotNull
    private static String header() {
        BuildInfo build = BuildInfo.getInstance();
        String product;
        try {
            product = AppInfo.getName();
        } catch (IllegalStateException e) {
            product = "?";
        }
        SessionSettings current;
        synchronized (BugFile.class) {
            current = settings;
        }
        return product + " " + build.getVersion() + " (build " + build.getBuildNumber() + ")"
               + ", Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name") + " " + System.getProperty("os.version")
               + (current != null ? ", licence type " + current.getLicenseType() : "") + "\n";
    }

    private static void send(@NotNull String report) {
        File reportDirectory;
        Consumer<File> reportHandler;
        synchronized (BugFile.class) {
            if (debugging || directory == null || handler == null) {
                return;
            }
            reportDirectory = directory;
            reportHandler = handler;
        }
        File file = new File(reportDirectory, "bug-report-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".txt");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(report);
        } catch (IOException e) {
            LOG.error("Could not write bug report " + file + ": " + e.getMessage(), e);
            return;
        }
        reportHandler.accept(file);
    }
}
