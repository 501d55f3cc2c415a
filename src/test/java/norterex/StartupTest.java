package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J1: the program's own start on a fresh settings root (a new user home) reaches the licence dialog.
 * A settings file it can't read is reported as a notice and the start goes on.
 * The program runs in a child JVM (it ends with System.exit) on this JVM's class path, under the
 * display the tests run with (xvfb-run).
 */
class StartupTest {

    private static final String MARKER = "licence dialog open: ";

    @Test
    void freshStartReachesLicenceDialog(@TempDir Path home) throws Exception {
        String output = startUntilLicenceDialog(home);
        assertTrue(output.contains(MARKER), output);
    }

    @Test
    void corruptNotificationsFileIsPublishedAndTheStartGoesOn(@TempDir Path home) throws Exception {
        Path settings = Files.createDirectories(home.resolve("settings"));
        Files.writeString(settings.resolve("notifications.xml"), "not xml");
        // The settings root is pointed at the directory holding the unreadable file; the test
        // expects log.txt in that same root.
        String output = startUntilLicenceDialog(home, "-Dnorterex.settingsRoot=" + settings);
        assertTrue(output.contains(MARKER), output);
        String log = Files.readString(settings.resolve("log.txt"));
        assertTrue(log.contains("Published: WARNING [settings-corrupt-"), log);
    }

    /** Starts the program in a child JVM on the home (with the JVM options) until the licence dialog; its output. */
    private static String startUntilLicenceDialog(Path home, String... options) throws Exception {
        // Under Maven Surefire a forked test JVM's java.class.path can be just a booter jar, so
        // the property Surefire sets with the full test class path is preferred when present.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // A new user.home gives the child a settings root no earlier run has written to.
        List<String> command = new ArrayList<>(List.of(java, "-Duser.home=" + home));
        // Options go before -cp and the class name, so the child gets them as JVM options, not as
        // program arguments.
        command.addAll(List.of(options));
        command.addAll(List.of("-cp", classPath, StartupTest.class.getName()));
        ProcessBuilder builder = new ProcessBuilder(command);
        // Selects GTK 3 for SWT in the child.
        builder.environment().put("SWT_GTK3", "1");
        builder.directory(home.toFile());
        // Stderr is merged into stdout so the single reader thread drains both, and a full stderr
        // pipe cannot block the child.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        // StringBuffer, not StringBuilder: the reader thread appends while this thread reads.
        StringBuffer output = new StringBuffer();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    output.append(line).append('\n');
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        reader.start();
        try {
            long end = System.currentTimeMillis() + 120_000;
            // Stops on the marker, on the child's exit, or after 120 seconds, whichever comes
            // first.
            while (!output.toString().contains(MARKER) && process.isAlive() && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            // The child halts right after printing the marker; these waits let it end and let the
            // reader take the last lines.
            process.waitFor(2, TimeUnit.SECONDS);
            reader.join(2000);
            return output.toString();
        } finally {
            // Ends the child on every path, including the timeout, where it would still be running
            // Main.
            process.destroyForcibly();
        }
    }

    /**
     * The child: {@link Main} on this thread; a watcher reports the licence dialog once it is open and
     * ends the process.
     */
    public static void main(String[] args) {
        // Main creates its Display on this thread, and Display.findDisplay looks it up by that
        // thread.
        Thread guiThread = Thread.currentThread();
        Thread watcher = new Thread(() -> {
            while (true) {
                ExecutorConfig.sleepSeconds(0.2);
                Display display = Display.findDisplay(guiThread);
                // The display is null until Main has created it.
                if (display == null || display.isDisposed()) {
                    continue;
                }
                String[] title = new String[1];
                try {
                    // SWT widgets may only be touched on the display's thread, so the shells are
                    // read through syncExec.
                    display.syncExec(() -> {
                        for (Shell shell : display.getShells()) {
                            // The case-insensitive "licen" matches both "licence" and "license"
                            // titles.
                            if (shell.isVisible() && shell.getText().toLowerCase(Locale.ROOT).contains("licen")) {
                                title[0] = shell.getText();
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    continue; // the display is still being created
                }
                if (title[0] != null) {
                    System.out.println(MARKER + title[0]);
                    System.out.flush();
                    // halt ends the JVM at once, without shutdown hooks, while the GUI thread is
                    // still inside the dialog. The flush before it makes sure the marker reaches
                    // the parent.
                    Runtime.getRuntime().halt(0);
                }
            }
        }, "licence-dialog-watcher");
        // As a daemon, the watcher does not keep the JVM alive if Main returns without ever
        // showing the dialog.
        watcher.setDaemon(true);
        watcher.start();
        // Runs on this thread, so the display is created on guiThread.
        Main.main(args);
    }
}
