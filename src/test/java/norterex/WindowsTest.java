package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The windows the start opens after the licence check (StartupRunner), on a repository made with hg: two
 * branches, a tag, a bookmark and a modified file. Runs under a display (xvfb-run).
 */
class WindowsTest {

    @Test
    void projectWindowShowsBranchesModifiedFileAndItsChanges(@TempDir Path dir) throws Exception {
        Shell shell = open(OpenMode.project, createRepository(dir));
        try {
            List<String> branches = new ArrayList<>();
            // the branches view's tree: the directories view's comes first
            for (TreeItem group : findAll(shell, Tree.class).get(1).getItems()) {
                for (TreeItem item : group.getItems()) {
                    branches.add(group.getText() + "/" + item.getText());
                }
            }
            assertEquals(List.of("Branches/default \u2713", "Branches/feature", "Tags/v1"), branches);

            Table files = find(shell, Table.class);
            assertEquals(1, files.getItemCount());
            assertEquals("M f.txt", files.getItem(0).getText(0) + " " + files.getItem(0).getText(1));

            files.setSelection(0);
            files.notifyListeners(SWT.Selection, new Event());
            String changes = find(shell, StyledText.class).getText();
            assertTrue(changes.contains("-a\n-b\n-c\n+x\n"), changes);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void logWindowListsCommitsWithBranchAndTagLabels(@TempDir Path dir) throws Exception {
        Shell shell = open(OpenMode.log, createRepository(dir));
        try {
            List<String> rows = new ArrayList<>();
            for (TableItem item : find(shell, Table.class).getItems()) {
                rows.add(item.getText(0) + " [" + item.getText(1) + "] " + item.getText(2));
            }
            assertEquals(List.of("2 [feature] on feature", "1 [default, bm] Added tag v1 for changeset " + hg(dir, "log", "-r", "0", "--template", "{node|short}"), "0 [v1] first"), rows);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void logWindowOfRenamedFileListsCommitsBeforeTheRename(@TempDir Path dir) throws Exception {
        hg(dir, "init");
        Files.writeString(dir.resolve("a.txt"), "a\n");
        hg(dir, "commit", "-A", "-m", "add a");
        hg(dir, "mv", "a.txt", "b.txt");
        hg(dir, "commit", "-m", "rename");
        Files.writeString(dir.resolve("b.txt"), "b\n");
        hg(dir, "commit", "-m", "change b");
        Shell shell = open(OpenMode.log, dir.resolve("b.txt").toFile());
        try {
            List<String> rows = new ArrayList<>();
            for (TableItem item : find(shell, Table.class).getItems()) {
                rows.add(item.getText(0) + " " + item.getText(2));
            }
            assertEquals(List.of("2 change b", "1 rename", "0 add a"), rows);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void blameWindowShowsPerLineTheLastChangeAndTheSelectedLinesHistory(@TempDir Path dir) throws Exception {
        hg(dir, "init");
        Files.writeString(dir.resolve("f.txt"), "a\nb\nc\n");
        hg(dir, "commit", "-A", "-m", "first");
        Files.writeString(dir.resolve("f.txt"), "a\nB\nc\n");
        hg(dir, "commit", "-m", "second");
        Files.writeString(dir.resolve("f.txt"), "a\nB\nC\n");
        hg(dir, "commit", "-m", "third");
        List<String> ids = List.of(hg(dir, "log", "--template", "{node|short} ").split(" "));
        Shell shell = open(OpenMode.blame, dir.resolve("f.txt").toFile());
        try {
            Table document = findAll(shell, Table.class).get(0);
            List<String> lines = new ArrayList<>();
            for (TableItem item : document.getItems()) {
                lines.add(item.getText(0) + " " + item.getText(4));
            }
            assertEquals(List.of(ids.get(2) + " a", ids.get(1) + " B", ids.get(0) + " C"), lines);
            document.setSelection(1);
            document.notifyListeners(SWT.Selection, new Event());
            List<String> history = new ArrayList<>();
            for (TableItem item : findAll(shell, Table.class).get(1).getItems()) {
                history.add(item.getText(0) + " " + item.getText(3));
            }
            assertEquals(List.of(ids.get(1) + " B", ids.get(2) + " b", " <repository creation>"), history);
        } finally {
            shell.dispose();
        }
    }

    static <T extends Control> List<T> findAll(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Composite) {
                found.addAll(findAll((Composite) child, type));
            }
        }
        return found;
    }

    /** Runs what follows the licence check and waits for the window it opens. */
    static Shell open(OpenMode mode, File repository) throws InterruptedException {
        AppInfo.initialize("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");
        Display display = Display.getDefault();
        GuiThread.setDisplay(display);
        List<Shell> before = Arrays.asList(display.getShells());
        StartupContext context = new StartupContext(null, null, null, null, null, null, null, null, null, null, display);
        new StartupRunner(null, mode, repository.getPath(), ProgressCallback.NONE, context, display, new boolean[1], null, null, null, null).run();
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                for (Shell shell : display.getShells()) {
                    if (!before.contains(shell) && shell.isVisible()) {
                        return shell;
                    }
                }
                Thread.sleep(10);
            }
        }
        throw new AssertionError("no window opened");
    }

    private static <T extends Control> T find(Composite parent, Class<T> type) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File createRepository(Path dir) throws Exception {
        hg(dir, "init");
        Files.writeString(dir.resolve("f.txt"), "a\nb\nc\n");
        hg(dir, "add", "f.txt");
        hg(dir, "commit", "-u", "tester", "-m", "first");
        hg(dir, "tag", "-u", "tester", "v1");
        hg(dir, "branch", "feature");
        Files.writeString(dir.resolve("f.txt"), "a\nb\nc\nd\n");
        hg(dir, "commit", "-u", "tester", "-m", "on feature");
        hg(dir, "update", "default");
        hg(dir, "bookmark", "bm");
        Files.writeString(dir.resolve("f.txt"), "x\n");
        return dir.toFile();
    }

    private static String hg(Path dir, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of("hg", "--config", "ui.username=tester"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return output.trim();
    }
}
