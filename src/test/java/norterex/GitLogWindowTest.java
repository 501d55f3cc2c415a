package norterex;

import static norterex.SettingsWindows.find;
import static norterex.SettingsWindows.open;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log window (StartupRunner, --log) on a Git repository made with JGit: a branch merged back, a tag; then the
 * Search menu by message and by author. The log of a file no commit holds; the status line once the log is loaded.
 */
class GitLogWindowTest {

    @Test
    void logWindowListsBranchesCommitsWithLabelsAndSearches(@TempDir Path dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("master").call()) {
            // Each commit is an hour after the last, so the log's order is fixed.
            commit(git, dir, "a.txt", "first", "Alice", 1);
            git.tag().setName("v1").setTagger(person("Alice", 1)).setMessage("v1").call();
            git.checkout().setCreateBranch(true).setName("feature").call();
            commit(git, dir, "b.txt", "on feature", "Bob", 2);
            git.checkout().setName("master").call();
            commit(git, dir, "c.txt", "on master", "Alice", 3);
            // The merge is left uncommitted so the commit below sets its author and time.
            git.merge().include(git.getRepository().resolve("feature")).setCommit(false).call();
            git.commit().setMessage("merge feature").setAuthor(person("Alice", 4)).setCommitter(person("Alice", 4)).call();
        }
        Shell shell = open(OpenMode.log, dir.toFile(), window -> find(window, Table.class).getItemCount() > 0);
        try {
            // Newest first; "on master" has no label, as master has moved on to the merge.
            assertEquals(List.of("[master] merge feature Alice", "[] on master Alice", "[feature] on feature Bob", "[v1] first Alice"), rows(shell));

            // Upper case and a trailing space: matching ignores case, and "first" and "merge
            // feature" hold no "on ".
            search(shell, "message", "ON ");
            assertEquals(List.of("[] on master Alice", "[feature] on feature Bob"), rows(shell));

            // Lower case still matches Bob.
            search(shell, "author", "bob");
            assertEquals(List.of("[feature] on feature Bob"), rows(shell));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void logOfAFileNoCommitHoldsHasNoCommits(@TempDir Path dir) throws Exception {
        oneCommitRepository(dir);
        // Written but never added, so no commit holds the file.
        Files.writeString(dir.resolve("new.txt"), "not committed\n");
        Shell shell = open(OpenMode.log, dir.resolve("new.txt").toFile(), window -> status(window).startsWith("Commits"));
        try {
            assertEquals("Commits: 0", status(shell));
            assertEquals(List.of(), rows(shell));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void statusLineEndsWithTheCountThoughTheDisplayWasBusy(@TempDir Path dir) throws Exception {
        oneCommitRepository(dir);
        Display display = Display.getDefault();
        List<Shell> before = SettingsWindows.start(OpenMode.log, dir.toString());
        // busy (as with another window's events) until the log is loaded: the loader's status comes after that
        display.asyncExec(() -> {
            try {
                Thread.sleep(3_000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        Shell shell = SettingsWindows.waitForShell(display, before);
        try {
            SettingsWindows.pumpUntil(display, () -> find(shell, Table.class).getItemCount() == 1);
            // Drains the events still queued, so a status set after the rows appear has been
            // applied before the check.
            while (display.readAndDispatch()) {
                // the events left
            }
            assertEquals("Commits: 1", status(shell));
        } finally {
            shell.dispose();
        }
    }

    /** A repository whose master holds one commit, of a.txt. */
    private static void oneCommitRepository(Path dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("master").call()) {
            commit(git, dir, "a.txt", "first", "Alice", 1);
        }
    }

    private static void commit(Git git, Path dir, String file, String message, String name, int hour) throws Exception {
        Files.writeString(dir.resolve(file), message + "\n");
        git.add().addFilepattern(file).call();
        git.commit().setMessage(message).setAuthor(person(name, hour)).setCommitter(person(name, hour)).call();
    }

    private static PersonIdent person(String name, int hour) {
        // A fixed instant plus the given hours, in UTC, so times do not depend on the machine's
        // zone.
        return new PersonIdent(name, name.toLowerCase() + "@example.org", new Date(1_600_000_000_000L + hour * 3_600_000L), TimeZone.getTimeZone("UTC"));
    }

    private static List<String> rows(Shell shell) {
        List<String> rows = new ArrayList<>();
        for (TableItem item : find(shell, Table.class).getItems()) {
            // Columns: 1 the labels, 2 the message, 3 the author.
            rows.add("[" + item.getText(1) + "] " + item.getText(2) + " " + item.getText(3));
        }
        return rows;
    }

    /** The window's status line. */
    private static String status(Shell shell) {
        // The shell's first Label child is the status line.
        return Arrays.stream(shell.getChildren()).filter(control -> control instanceof Label).map(control -> ((Label) control).getText()).findFirst().orElseThrow();
    }

    /** Search > Find..., only the field {@code key} chosen, the text, Search. */
    private static void search(Shell shell, String key, String text) {
        MenuItem searchMenu = Arrays.stream(shell.getMenuBar().getItems()).filter(item -> item.getText().equals("&Search")).findFirst().orElseThrow();
        searchMenu.getMenu().notifyListeners(SWT.Show, new Event());
        // The first entry of the Search menu is Find....
        searchMenu.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
        Shell dialog = shell.getShells()[0];
        find(dialog, Text.class).setText(text);
        for (TreeItem item : find(dialog, Tree.class).getItems()) {
            // Only the field whose name starts with the key stays checked; setChecked sends no
            // event, so the tree is told.
            item.setChecked(item.getText().toLowerCase().startsWith(key));
            Event event = new Event();
            event.item = item;
            event.detail = SWT.CHECK;
            find(dialog, Tree.class).notifyListeners(SWT.Selection, event);
        }
        Button search = Arrays.stream(dialog.getChildren()).filter(c -> c instanceof Button && ((Button) c).getText().equals("Search")).map(Button.class::cast).findFirst().orElseThrow();
        search.notifyListeners(SWT.Selection, new Event());
    }
}
