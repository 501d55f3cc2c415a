package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static norterex.SettingsWindows.find;
import static norterex.SettingsWindows.hg;
import static norterex.SettingsWindows.pumpUntil;
import static norterex.SettingsWindows.start;
import static norterex.SettingsWindows.waitForShell;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project window's directories and outgoing views, and the connectivity check before Push (under Xvfb). */
class ProjectViewsTest {

    @Test
    void selectingADirectoryNarrowsTheFiles(@TempDir Path dir) throws Exception {
        hg(dir, "init");
        Files.createDirectories(dir.resolve("a/deep"));
        Files.createDirectories(dir.resolve("b"));
        Files.writeString(dir.resolve("a/deep/x.txt"), "x\n");
        Files.writeString(dir.resolve("b/y.txt"), "y\n");
        hg(dir, "commit", "-A", "-m", "first");
        // Both files are modified after the commit, so the files view lists both until a directory
        // narrows it.
        Files.writeString(dir.resolve("a/deep/x.txt"), "x2\n");
        Files.writeString(dir.resolve("b/y.txt"), "y2\n");
        Shell window = waitForShell(Display.getDefault(), start(OpenMode.project, dir.toString()));
        try {
            Tree directories = find(view(window, "Directories"), Tree.class);
            TreeItem root = directories.getItem(0);
            // The root lists only top-level directories; a/deep sits under a.
            assertEquals(List.of("a", "b"), Arrays.stream(root.getItems()).map(TreeItem::getText).toList());
            assertEquals(List.of("a/deep/x.txt", "b/y.txt"), paths(window));
            // setSelection fires no Selection event in SWT, so the listeners are notified by hand.
            directories.setSelection(root.getItem(0));
            directories.notifyListeners(SWT.Selection, new Event());
            // Selecting "a" keeps files in its subdirectories too.
            assertEquals(List.of("a/deep/x.txt"), paths(window));
            // Selecting the root again restores every file.
            directories.setSelection(root);
            directories.notifyListeners(SWT.Selection, new Event());
            assertEquals(List.of("a/deep/x.txt", "b/y.txt"), paths(window));
        } finally {
            window.dispose();
        }
    }

    @Test
    void outgoingViewListsTheUnpushedCommit(@TempDir Path dir) throws Exception {
        Path a = Files.createDirectory(dir.resolve("a"));
        hg(a, "init");
        Files.writeString(a.resolve("f.txt"), "one\n");
        hg(a, "commit", "-A", "-m", "pushed");
        hg(dir, "clone", "a", "b");
        Path b = dir.resolve("b");
        Files.writeString(b.resolve("f.txt"), "two\n");
        hg(b, "commit", "-m", "not pushed yet");
        Shell window = waitForShell(Display.getDefault(), start(OpenMode.project, b.toString()));
        try {
            Table outgoing = find(view(window, "Outgoing"), Table.class);
            // The outgoing view fills after the window opens, so the test pumps events until rows
            // appear.
            pumpUntil(window.getDisplay(), () -> outgoing.getItemCount() > 0);
            assertEquals(1, outgoing.getItemCount());
            // Column 0 holds the revision in the clone, 1, and column 1 holds the message.
            assertEquals("1 not pushed yet", outgoing.getItem(0).getText(0) + " " + outgoing.getItem(0).getText(1));
        } finally {
            window.dispose();
        }
    }

    @Test
    void pushToAnUnreachablePathReportsIt(@TempDir Path dir) throws Exception {
        hg(dir, "init");
        Files.writeString(dir.resolve("f.txt"), "one\n");
        hg(dir, "commit", "-A", "-m", "one");
        // A sibling path that is never created, so the default push path does not exist.
        Path missing = dir.resolveSibling(dir.getFileName() + "-gone");
        // This replaces the hgrc, so [paths] default is the only setting it holds.
        Files.writeString(dir.resolve(".hg/hgrc"), "[paths]\ndefault = " + missing + "\n");
        Shell window = waitForShell(Display.getDefault(), start(OpenMode.project, dir.toString()));
        Display display = window.getDisplay();
        Text output = find(view(window, "Output"), Text.class);
        // A one-element array, because the anonymous Runnable can only capture effectively final
        // locals.
        String[] reported = new String[1];
        // the error dialog is native: closing the window closes it
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                // The timer polls every 100 ms until the output shows the failure, then disposes
                // the window, which ends the pump below.
                if (output.getText().contains("Push failed")) {
                    reported[0] = output.getText();
                    window.dispose();
                } else if (!window.isDisposed()) {
                    // Once the window is disposed, the timer stops rescheduling itself.
                    display.timerExec(100, this);
                }
            }
        });
        // Menu texts are compared literally, including the "&" mnemonic marker; get() throws if
        // the item is missing.
        MenuItem repository = Arrays.stream(window.getMenuBar().getItems()).filter(i -> i.getText().equals("&Repository")).findFirst().get();
        Arrays.stream(repository.getMenu().getItems()).filter(i -> i.getText().equals("&Push...")).findFirst().get()
                .notifyListeners(SWT.Selection, new Event());
        // This returns only after the timer has seen the failure and disposed the window.
        pumpUntil(display, window::isDisposed);
        assertTrue(reported[0] != null && reported[0].contains("Push failed: repository " + missing + " not found"), reported[0]);
    }

    /** The changed files' paths the files view shows. */
    private static List<String> paths(Shell window) {
        Table files = find(view(window, "Files"), Table.class);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < files.getItemCount(); i++) {
            // Column 1 holds the path.
            paths.add(files.getItem(i).getText(1));
        }
        return paths;
    }

    /** The view of the layout with the given title. */
    private static Composite view(Composite parent, String title) {
        // Depth-first: the first Group with the title wins, and null comes back when no Group has
        // it.
        for (Control child : parent.getChildren()) {
            if (child instanceof Group && ((Group) child).getText().equals(title)) {
                // The Group itself is returned; the caller searches inside it.
                return (Group) child;
            }
            if (child instanceof Composite) {
                Composite found = view((Composite) child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
