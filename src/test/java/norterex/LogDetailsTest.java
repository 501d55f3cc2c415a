package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The log window's commit details (bug links) and Show in Log (RevealCommitAction), under Xvfb. */
class LogDetailsTest {

    @Test
    void bugNumberInACommitMessageBecomesALink(@TempDir Path dir) throws Exception {
        hg(dir, "init");
        Files.writeString(dir.resolve(".hg/hgrc"), "[bugtraq]\nurl = https://bugs.example.org/show?id=%BUGID%\nloglinkregex = #\\d+\nlogregex = \\d+\n");
        Files.writeString(dir.resolve("f.txt"), "a\n");
        hg(dir, "commit", "-A", "-m", "Fix #42: crash on start");
        List<Shell> before = shells();
        Shell window = open(OpenMode.log, dir, before);
        try {
            Table commits = WindowsTest.findAll(window, Table.class).get(0);
            commits.setSelection(0);
            commits.notifyListeners(SWT.Selection, new Event());
            StyledText message = WindowsTest.findAll(window, StyledText.class).get(1);
            assertEquals("Fix #42: crash on start", message.getText());
            StyleRange[] links = message.getStyleRanges();
            assertEquals(1, links.length);
            assertEquals("4+3 https://bugs.example.org/show?id=42", links[0].start + "+" + links[0].length + " " + links[0].data);
        } finally {
            window.dispose();
        }
    }

    @Test
    void showInLogOfTheFileLogSelectsTheCommitInTheLog(@TempDir Path dir) throws Exception {
        hg(dir, "init");
        for (String content : List.of("one", "two", "three")) {
            Files.writeString(dir.resolve("f.txt"), content + "\n");
            hg(dir, "commit", "-A", "-m", content);
        }
        List<Shell> before = shells();
        Shell fileLog = open(OpenMode.log, dir.resolve("f.txt"), before);
        Shell log = null;
        try {
            Table fileCommits = WindowsTest.findAll(fileLog, Table.class).get(0);
            assertEquals("0 one", fileCommits.getItem(2).getText(0) + " " + fileCommits.getItem(2).getText(2));
            fileCommits.setSelection(2);
            Menu menu = fileCommits.getMenu();
            menu.notifyListeners(SWT.Show, new Event());
            Arrays.stream(menu.getItems()).filter(i -> i.getText().equals("Show in Log")).findFirst().get().notifyListeners(SWT.Selection, new Event());
            List<Shell> withFileLog = new ArrayList<>(before);
            withFileLog.add(fileLog);
            log = newShell(withFileLog);
            Table commits = WindowsTest.findAll(log, Table.class).get(0);
            pumpUntil(fileLog.getDisplay(), () -> commits.getSelectionCount() == 1 && commits.getSelection()[0].getText(0).equals("0"));
            assertEquals("one", commits.getSelection()[0].getText(2));
        } finally {
            fileLog.dispose();
            if (log != null) {
                log.dispose();
            }
        }
    }

    private static List<Shell> shells() {
        AppInfo.initialize("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");
        Display display = Display.getDefault();
        GuiThread.setDisplay(display);
        return Arrays.asList(display.getShells());
    }

    /** Runs what follows the licence check and waits for the window it opens. */
    private static Shell open(OpenMode mode, Path path, List<Shell> before) throws InterruptedException {
        Display display = Display.getDefault();
        new StartupRunner(null, mode, path.toString(), ProgressCallback.NONE,
                new StartupContext(null, null, null, null, null, null, null, null, null, null, display), display, new boolean[1], null, null, null, null).run();
        return newShell(before);
    }

    private static Shell newShell(List<Shell> before) throws InterruptedException {
        Display display = Display.getDefault();
        pumpUntil(display, () -> Arrays.stream(display.getShells()).anyMatch(s -> !before.contains(s) && s.isVisible()));
        return Arrays.stream(display.getShells()).filter(s -> !before.contains(s) && s.isVisible()).findFirst().get();
    }

    private static void pumpUntil(Display display, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }

    private static String hg(Path dir, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of("hg", "--config", "ui.username=tester"));
        command.addAll(List.of(args));
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        builder.environment().put("HGRCPATH", "");
        Process process = builder.start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return output.trim();
    }
}
