package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * What {@link AppBootstrap} lacks for an application: the command line (options parsed into
 * {@link #run(OptionSet)}), the application's log streams and its tray icon.
 */
public abstract class AbstractApplication extends AppBootstrap {

    private final String[] args;
    private final TrayIconHandle trayIconHandle = new TrayIconHandle();
    private final List<PrintStreamLogger> logStreams = new ArrayList<>();
    private OptionParser parser;
    private OptionSpec<Void> helpOption;

    protected AbstractApplication(@NotNull String productName, @NotNull String[] args) {
        super(productName);
        this.args = args;
    }

    /**
     * Parses the command line with the options of {@link #defineOptions(OptionParser)} and runs it.
     */
    public final void start() {
        parser = new OptionParser();
        defineOptions(parser);
        OptionSet options;
        try {
            options = parser.parse(args);
        } catch (OptionException e) {
            System.err.println(e.getMessage());
            printHelp();
            System.exit(1);
            return;
        }
        run(options);
    }

    protected void defineOptions(@NotNull OptionParser parser) {
        helpOption = parser.acceptsAll(List.of("help", "?"), "prints this help").forHelp();
    }

    protected abstract void run(@NotNull OptionSet options);

    protected final boolean isHelpRequested(@NotNull OptionSet options) {
        return options.has(helpOption);
    }

    protected final void printHelp() {
        try {
            parser.printHelpOn(System.out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Before the display is created.
     */
    protected void initApplication(@NotNull AppPaths paths) {
        configureSwtLibraryPath(paths);
    }

    /**
     * After the display is created.
     */
    protected void prepareGui() {
        configureSystemFlags();
    }

    protected final void installExceptionHandler(@NotNull Display display, @NotNull Logger2 log) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> log.error("Uncaught exception in thread " + thread.getName(), e));
        startDeadlockDetector(display, log);
    }

    protected final void logSystemInfo() {
        Logger2 log = LoggerFactory.getLogger("norterex.system");
        log.info("OS: " + System.getProperty("os.name") + ' ' + System.getProperty("os.version") + ' ' + System.getProperty("os.arch"));
        log.info("Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + "), " + ManagementFactory.getRuntimeMXBean().getVmName());
    }

    protected final void addLogStream(@NotNull PrintStreamLogger logStream) {
        synchronized (logStreams) {
            logStreams.add(logStream);
        }
    }

    /**
     * Closes the log streams added by {@link #addLogStream(PrintStreamLogger)}: at shutdown.
     */
    final void closeLogStreams() {
        synchronized (logStreams) {
            for (PrintStreamLogger logStream : logStreams) {
                logStream.close();
            }
            logStreams.clear();
        }
    }

    @NotNull
    public final TrayIconHandle getTrayIconHandle() {
        return trayIconHandle;
    }
}
