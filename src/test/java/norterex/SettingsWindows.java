package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The project window as the start opens it after the licence check, over a settings root of the test's own: the
 * licence manager, the settings session and the context are made as the start makes them. Its static methods are
 * what the window tests share: start the program, wait for its window, find a control, handle the display's events
 * until something is done, answer a dialog; and run hg with no user or system configuration.
 */
final class SettingsWindows {

    /** hg with no user or system configuration (HGRCPATH empty) and a fixed user name. */
    static final EnvironmentConfigurer CLEAN_HG = environment -> {
        environment.put("HGRCPATH", "");
        // A fixed user lets commits succeed with no configuration read.
        environment.put("HGUSER", "tester");
    };

    final AppPaths paths;
    final LicenseManager licenseManager;
    final StartupSession session;

    SettingsWindows(File root) {
        AppInfo.initialize("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");
        File settingsRoot = new File(root, "settings");
        // The settings directory must be new; a leftover one would make mkdirs return false and
        // fail here.
        assertTrue(settingsRoot.mkdirs());
        paths = AppPaths.create(settingsRoot, root);
        Properties build = new Properties();
        build.setProperty("buildDate", "2026-01-01");
        licenseManager = LicenseManager.create(root, new BuildInfo(build));
        licenseManager.setSettingsDirectory(settingsRoot);
        // This session stays as read at construction; readSettings gives fresh ones later.
        session = readSettings();
    }

    /** The settings as a new start reads them from settings.xml. */
    StartupSession readSettings() {
        return new StartupSession(new HashSet<>(), paths, licenseManager, new VariableMapImpl());
    }

    /** Runs what follows the licence check on the directory and waits for the project window. */
    Shell openProjectWindow(File directory) throws InterruptedException {
        // The shells from before the run exclude themselves, so the first new visible shell is the
        // project window.
        return waitForShell(Display.getDefault(), run(OpenMode.project, directory.getPath()));
    }

    /** The context the start makes once the licence check has passed, over these settings. */
    StartupContext context(Display display) {
        return new StartupContext(null, paths, licenseManager, null, new LicenseSourceImpl(licenseManager), session, NotificationManagerImpl.create(session.context()), null, null, null, display);
    }

    /** Runs what follows the licence check over these settings; the shells before. */
    List<Shell> run(OpenMode mode, String path) {
        Display display = Display.getDefault();
        GuiThread.setDisplay(display);
        // This is taken before the runner so that callers can tell which shells it opened.
        List<Shell> before = Arrays.asList(display.getShells());
        new StartupRunner(null, mode, path, ProgressCallback.NONE, context(display), display, new boolean[1], null, null, null, null).run();
        return before;
    }

    /** Runs what follows the licence check over settings of its own (in a new temporary directory); the shells before. */
    static List<Shell> start(OpenMode mode, String path) throws IOException {
        // Each start gets a new temporary directory, so the constructor's mkdirs always succeeds.
        return new SettingsWindows(Files.createTempDirectory("norterex-settings").toFile()).run(mode, path);
    }

    /** Runs what follows the licence check and waits for the window it opens, its events handled. */
    static Shell open(OpenMode mode, File repository) throws IOException, InterruptedException {
        return open(mode, repository, shell -> true);
    }

    /** Runs what follows the licence check and waits for the window it opens, its events handled, to be ready. */
    static Shell open(OpenMode mode, File repository, Predicate<Shell> ready) throws IOException, InterruptedException {
        List<Shell> before = start(mode, repository.getPath());
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            // Shells are tested only when no event is waiting, so ready sees a window whose
            // pending events are handled.
            if (!display.readAndDispatch()) {
                for (Shell shell : display.getShells()) {
                    if (!before.contains(shell) && shell.isVisible() && ready.test(shell)) {
                        return shell;
                    }
                }
                Thread.sleep(10);
            }
        }
        throw new AssertionError("no window opened");
    }

    /** The first visible shell not in before, once there is one. */
    static Shell waitForShell(Display display, List<Shell> before) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            // Unlike open, shells are checked before dispatching, so a new visible shell is
            // returned even while events are still pending.
            for (Shell shell : display.getShells()) {
                if (!before.contains(shell) && shell.isVisible()) {
                    return shell;
                }
            }
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        throw new AssertionError("no window opened");
    }

    /** Selects the item of the window's menu bar. */
    static void runMenuItem(Shell window, String menu, String item) {
        // Only the menu bar and its first level are searched; texts must match exactly, including
        // the & mnemonic and any tab and accelerator.
        for (MenuItem top : window.getMenuBar().getItems()) {
            if (top.getText().equals(menu)) {
                for (MenuItem entry : top.getMenu().getItems()) {
                    if (entry.getText().equals(item)) {
                        entry.notifyListeners(SWT.Selection, new Event());
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Handles the display's events until done. */
    static void pumpUntil(Display display, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // If done already holds, this returns without handling any event; otherwise it fails after
        // 60 seconds.
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }

    /**
     * Once a dialog is open over the window: fills it (if fill is given), then presses its button.
     *
     * @return set once the button is pressed
     */
    static boolean[] answer(Shell window, String button, Consumer<Shell> fill) {
        Display display = window.getDisplay();
        boolean[] pressed = new boolean[1];
        // The timer polls every 200 ms until a visible shell whose parent is the window appears,
        // so this must be called before the action that opens the dialog. It keeps polling as long
        // as no such shell appears.
        display.timerExec(200, new Runnable() {
            public void run() {
                for (Shell dialog : display.getShells()) {
                    if (dialog.getParent() == window && dialog.isVisible()) {
                        if (fill != null) {
                            fill.accept(dialog);
                        }
                        find(dialog, Button.class, button).notifyListeners(SWT.Selection, new Event());
                        pressed[0] = true;
                        return;
                    }
                }
                display.timerExec(200, this);
            }
        });
        return pressed;
    }

    /** The controls of the type in the composite. */
    static <T extends Control> List<T> findAll(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            // A control of the type is collected, but its own children are not searched.
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Composite) {
                found.addAll(findAll((Composite) child, type));
            }
        }
        return found;
    }

    /** The first control of the type in the composite. */
    static <T extends Control> T find(Composite parent, Class<T> type) {
        return find(parent, type, null);
    }

    /** The first control of the type (a button: with the text) in the composite. */
    static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        for (Control child : parent.getChildren()) {
            // A text is compared as a button's text, so with a text the type must be Button or a
            // subclass, or the cast fails.
            if (type.isInstance(child) && (text == null || ((Button) child).getText().equals(text))) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; the callers then fail on use.
        return null;
    }

    /** The hg on the PATH in {@link #CLEAN_HG}, each command run in the calling thread as the project window's are. */
    static HgExecutor hgExecutor() {
        return new HgExecutor(HgExecutableSettings.findHg(), ProjectWindow.createExecutor().getConfig(), (dir, executor, env) -> CLEAN_HG, ExecutionHook.DEFAULT);
    }

    /** Runs hg in the directory in {@link #CLEAN_HG}; its output, once it has exited with 0. */
    static String hg(Path dir, String... args) throws IOException, InterruptedException {
        return hg(dir, 0, args);
    }

    /** Runs hg in the directory in {@link #CLEAN_HG}; its output, once it has exited with the exit code. */
    static String hg(Path dir, int exitCode, String... args) throws IOException, InterruptedException {
        // This runs the hg on the PATH, not the executable from the settings.
        List<String> command = new ArrayList<>(List.of("hg"));
        command.addAll(List.of(args));
        // Errors are merged into the output so that a failure message shows both streams.
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        CLEAN_HG.configureEnvironment(builder.environment());
        Process process = builder.start();
        // The output is read fully before waiting, so a full pipe cannot stall hg.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(exitCode, process.waitFor(), "hg " + command + ": " + output);
        // Trimmed so that, for example, log -T {desc} compares as "one" without a line end.
        return output.trim();
    }
}
