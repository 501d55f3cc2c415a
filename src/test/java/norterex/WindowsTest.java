package norterex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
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
import static norterex.SettingsWindows.hg;
import static norterex.SettingsWindows.find;
import static norterex.SettingsWindows.findAll;
import static norterex.SettingsWindows.open;
import static norterex.SettingsWindows.pumpUntil;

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
            // The check mark flags the current branch, default after "hg update default". The
            // bookmark bm is not listed in this tree.
            assertEquals(List.of("Branches/default \u2713", "Branches/feature", "Tags/v1"), branches);

            Table files = find(shell, Table.class);
            // Only f.txt is modified in the working copy.
            assertEquals(1, files.getItemCount());
            // Column 0 holds the status letter and column 1 the file name.
            assertEquals("M f.txt", files.getItem(0).getText(0) + " " + files.getItem(0).getText(1));

            files.setSelection(0);
            // SWT's setSelection sends no Selection event, so the listeners are notified by hand.
            files.notifyListeners(SWT.Selection, new Event());
            String changes = find(shell, StyledText.class).getText();
            // The working copy "x\n" against its parent's "a\nb\nc\n": three lines removed, one
            // added.
            assertTrue(changes.contains("-a\n-b\n-c\n+x\n"), changes);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void noticePublishedAfterTheProjectWindowOpenedShowsInItsStatusBar(@TempDir Path dir) throws Exception {
        Shell shell = open(OpenMode.project, createRepository(dir));
        try {
            // Publishes a notice after the window is already open, so the status bar has to pick
            // it up.
            new UpdateCheckHandler(StartupContext.getCurrent().getNotificationManager(), new ApplicationLifecycle(), null, null, null, null).onFetchStarted("2.0", 42);
            // The label is waited for, not read at once.
            pumpUntil(shell.getDisplay(), () -> find(shell, Button.class, "1 new notification") != null);
            find(shell, Button.class, "1 new notification").notifyListeners(SWT.Selection, new Event());
            // The notifications popup is the first child shell of the window.
            Shell popup = shell.getShells()[0];
            assertEquals("Started downloading version 2.0 (build 42).", find(popup, StyledText.class).getText());
            popup.close();
            // Once the popup is closed the notice no longer counts as new: "1 new notification"
            // becomes "1 notification".
            pumpUntil(shell.getDisplay(), () -> find(shell, Button.class, "1 notification") != null);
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
            // Newest first. Rev 1 is the commit "hg tag" made on default, carrying the bookmark,
            // with hg's message naming rev 0's short hash. Rev 0 carries the tag v1.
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
        // Opened on b.txt: the log follows the rename back to rev 0, where the file was a.txt.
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
        // hg lists newest first, so ids are [third, second, first]. split drops the empty string
        // after the trailing space.
        List<String> ids = List.of(hg(dir, "log", "--template", "{node|short} ").split(" "));
        Shell shell = open(OpenMode.blame, dir.resolve("f.txt").toFile());
        try {
            Table document = findAll(shell, Table.class).get(0);
            List<String> lines = new ArrayList<>();
            for (TableItem item : document.getItems()) {
                // Column 0 holds the changeset of the line's last change and column 4 the line
                // text.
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

    /**
     * Rev 0 "first" (tagged v1), rev 1 the tag commit on default, rev 2 "on feature". The working
     * copy is back on default with bookmark bm and f.txt modified, uncommitted.
     */
    private static File createRepository(Path dir) throws Exception {
        hg(dir, "init");
        Files.writeString(dir.resolve("f.txt"), "a\nb\nc\n");
        hg(dir, "add", "f.txt");
        // A fixed user means the commit needs no configured hg username.
        hg(dir, "commit", "-u", "tester", "-m", "first");
        hg(dir, "tag", "-u", "tester", "v1");
        hg(dir, "branch", "feature");
        Files.writeString(dir.resolve("f.txt"), "a\nb\nc\nd\n");
        hg(dir, "commit", "-u", "tester", "-m", "on feature");
        // Back to default, so rev 1 is the working copy's parent and feature is not the current
        // branch.
        hg(dir, "update", "default");
        hg(dir, "bookmark", "bm");
        // Replaces all three lines, uncommitted, so f.txt shows as modified with a diff of -a -b
        // -c +x.
        Files.writeString(dir.resolve("f.txt"), "x\n");
        return dir.toFile();
    }
}
