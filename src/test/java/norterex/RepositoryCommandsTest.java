package norterex;

import static norterex.BranchActionsTest.createRepository;
import static norterex.SettingsWindows.hg;
import static norterex.BranchActionsTest.waitFor;
import static norterex.SettingsWindows.find;
import static norterex.SettingsWindows.findAll;
import static norterex.SettingsWindows.pumpUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository commands of the project window's Repository menu and the log window's commits menu, on the
 * repository BranchActionsTest makes (0 first, 1 tag v1 on default, 2 on feature; the working copy on default).
 * Runs under a display (xvfb-run).
 */
class RepositoryCommandsTest {

    @Test
    void commitCommitsTheModifiedFileWithTheMessage(@TempDir Path dir) throws Exception {
        createRepository(dir);
        Files.writeString(dir.resolve("f.txt"), "x\n");
        // new boolean[2] leaves both options unticked.
        inProjectWindow(dir, "second", new boolean[2], "&Repository", "Co&mmit...");
        assertEquals("second", waitFor(dir, "second", "log", "-r", "tip", "--template", "{desc}"));
        // An empty status means the commit took every change.
        assertEquals("", hg(dir, "status"));
    }

    @Test
    void commitWithAddRemoveAddsTheNewFile(@TempDir Path dir) throws Exception {
        createRepository(dir);
        Files.writeString(dir.resolve("g.txt"), "new\n");
        // Only the dialog's second checkbox, by order, is ticked.
        inProjectWindow(dir, "add g", new boolean[]{false, true}, "&Repository", "Co&mmit...");
        assertEquals("g.txt", waitFor(dir, "g.txt", "log", "-r", "tip", "--template", "{files}"));
    }

    @Test
    void commitWithAnEmptyMessageCommitsNothingAndSaysSo(@TempDir Path dir) throws Exception {
        createRepository(dir);
        Files.writeString(dir.resolve("f.txt"), "x\n");
        String output = inProjectWindow(dir, "", new boolean[2], "&Repository", "Co&mmit...");
        assertTrue(output.contains("Commit failed: empty commit message"), output);
        // Nothing was committed: f.txt is still modified and tip is still revision 2.
        assertEquals("M f.txt", hg(dir, "status"));
        assertEquals("2", hg(dir, "log", "-r", "tip", "--template", "{rev}"));
    }

    @Test
    void pullBringsTheSourcesNewCommit(@TempDir Path dir) throws Exception {
        Path source = dir.resolve("source");
        Files.createDirectory(source);
        createRepository(source);
        hg(dir, "clone", "source", "clone");
        Files.writeString(dir.resolve("clone/.hg/hgrc"), Files.readString(dir.resolve("clone/.hg/hgrc")) + "[ui]\nusername = tester\n");
        Files.writeString(source.resolve("f.txt"), "new\n");
        hg(source, "commit", "-m", "new in source");
        // Null text and options leave the dialog as it opens, and it is confirmed with OK.
        inProjectWindow(dir.resolve("clone"), null, null, "&Repository", "P&ull...");
        assertEquals("new in source", waitFor(dir.resolve("clone"), "new in source", "log", "-r", "tip", "--template", "{desc}"));
    }

    @Test
    void mergeWithTheFeatureCommitLeavesTwoParents(@TempDir Path dir) throws Exception {
        createRepository(dir);
        // The predicate is always true, so only the reload wait in onCommit holds the test.
        onCommit(dir, "on feature", null, table -> true, "Merge with this commit");
        assertEquals("1 2", waitFor(dir, "1 2", "parents", "--template", "{rev} "));
    }

    @Test
    void graftCopiesTheFeatureCommitOntoDefault(@TempDir Path dir) throws Exception {
        createRepository(dir);
        // A graft adds a fourth commit to the three in the repository.
        List<String> rows = onCommit(dir, "on feature", null, table -> table.getItemCount() == 4, "Graft to the working copy's branch");
        assertEquals("default on feature", hg(dir, "log", "-r", "tip", "--template", "{branch} {desc}"));
        assertEquals(hg(dir, "log", "--template", "{rev} {desc|firstline}\n"), String.join("\n", rows));
    }

    @Test
    void backoutUndoesTheTagCommit(@TempDir Path dir) throws Exception {
        createRepository(dir);
        String tagCommit = hg(dir, "log", "-r", "1", "--template", "{node|short}");
        // A backout adds a fourth commit; the tag commit added .hgtags, so its backout deletes it.
        List<String> rows = onCommit(dir, "Added tag v1", null, table -> table.getItemCount() == 4, "Backout");
        assertEquals("Backed out changeset " + tagCommit + " .hgtags", hg(dir, "log", "-r", "tip", "--template", "{desc} {file_dels}"));
        assertEquals(hg(dir, "log", "--template", "{rev} {desc|firstline}\n"), String.join("\n", rows));
    }

    @Test
    void stripRemovesTheFeatureCommit(@TempDir Path dir) throws Exception {
        createRepository(dir);
        // Strip removes the feature commit and leaves two rows.
        List<String> rows = onCommit(dir, "on feature", null, table -> table.getItemCount() == 2, "Strip");
        assertEquals(hg(dir, "log", "--template", "{rev} {desc|firstline}\n"), String.join("\n", rows));
    }

    @Test
    void addOnTheNewFileFromTheFilesMenuAddsIt(@TempDir Path dir) throws Exception {
        createRepository(dir);
        Files.writeString(dir.resolve("g.txt"), "new\n");
        Shell window = SettingsWindows.open(OpenMode.project, dir.toFile());
        try {
            Table files = findAll(window, Table.class).get(0);
            // Column 0 shows the status ("?" for untracked) and column 1 the path.
            assertEquals("? g.txt", files.getItem(0).getText(0) + " " + files.getItem(0).getText(1));
            files.setSelection(0);
            choose(window, files.getMenu(), dialog -> { }, "&Add");
            // The row turns to "A" once the add has run and the view has refreshed.
            pumpUntil(window.getDisplay(), () -> files.getItemCount() == 1 && files.getItem(0).getText(0).equals("A"));
        } finally {
            window.dispose();
        }
        assertEquals("A g.txt", hg(dir, "status"));
    }

    /** f.txt changed on default too: the merge leaves it unresolved, and the log's status line says so. */
    @Test
    void mergeThatConflictsReportsIt(@TempDir Path dir) throws Exception {
        createRepository(dir);
        // This content clashes with the feature commit's change to f.txt.
        Files.writeString(dir.resolve("f.txt"), "a\nb\nc\ne\n");
        hg(dir, "commit", "-m", "on default");
        Shell window = SettingsWindows.open(OpenMode.log, dir.toFile());
        Display display = window.getDisplay();
        String[] reported = new String[1];
        // the error dialog is native: closing the window closes it
        display.timerExec(200, new Runnable() {
            public void run() {
                // The status line is a Label whose text holds " failed: " on error; the timer
                // checks every 200 ms.
                for (Label label : findAll(window, Label.class)) {
                    if (label.getText().contains(" failed: ")) {
                        reported[0] = label.getText();
                        window.dispose();
                        return;
                    }
                }
                display.timerExec(200, this);
            }
        });
        Table table = findAll(window, Table.class).get(0);
        select(table, "on feature");
        choose(window, table.getMenu(), dialog -> { }, "Merge with this commit");
        pumpUntil(display, window::isDisposed);
        assertEquals("Merge with this commit failed: hg merge left unresolved files", reported[0]);
        assertEquals("U f.txt", hg(dir, "resolve", "--list"));
    }

    /** A public commit can't be rebased: in the log, Rebase to HEAD is off for it. */
    @Test
    void setPhaseAndAddBookmarkShowInTheLog(@TempDir Path dir) throws Exception {
        createRepository(dir);
        onCommit(dir, "on feature", null, table -> true, "Set Phase", "public");
        assertEquals("public", waitFor(dir, "public", "log", "-r", "2", "--template", "{phase}"));
        // No item is chosen: an empty path only shows the menu, and the predicate reads the item's
        // enabled state.
        onCommit(dir, "on feature", null, table -> !item(table.getMenu(), "Rebase to HEAD...").getEnabled());
        // Rows are newest first, so row 2 is revision 0; column 1 lists its labels, tag then
        // bookmark.
        onCommit(dir, "first", "mark", table -> table.getItem(2).getText(1).equals("v1, mark"), "Add Bookmark...");
        assertEquals("mark", hg(dir, "log", "-r", "0", "--template", "{bookmarks}"));
    }

    /**
     * Opens the project window, chooses the menu item and, in its dialog, enters the text (null: keeps it) and
     * ticks the options, then presses OK; returns the window's output once the job is done.
     */
    private static String inProjectWindow(Path dir, String text, boolean[] options, String... menuPath) throws Exception {
        Shell window = SettingsWindows.open(OpenMode.project, dir.toFile());
        try {
            choose(window, window.getMenuBar(), dialog -> {
                if (text != null) {
                    findAll(dialog, Text.class).get(0).setText(text);
                }
                // Buttons are set by their order in the dialog; null options leave every button as
                // it is.
                for (int i = 0; options != null && i < options.length; i++) {
                    findAll(dialog, Button.class).get(i).setSelection(options[i]);
                }
            }, menuPath);
            // The window's only read-only Text is the output view.
            Text output = findAll(window, Text.class).stream().filter(t -> (t.getStyle() & SWT.READ_ONLY) != 0).findFirst().get();
            String[] shown = {""};
            // a failed job's error box closes with the window
            window.getDisplay().timerExec(200, new Runnable() {
                public void run() {
                    // When the output is disposed, the timer stops rescheduling itself.
                    if (!output.isDisposed()) {
                        shown[0] = output.getText();
                        // split with -1 keeps trailing empty parts, so the length is the count of
                        // "Refreshed" plus one; more than 2 means at least two refreshes.
                        if (shown[0].contains(" failed: ") || shown[0].split("Refreshed", -1).length > 2) {
                            window.dispose();
                        } else {
                            window.getDisplay().timerExec(200, this);
                        }
                    }
                }
            });
            pumpUntil(window.getDisplay(), window::isDisposed);
            return shown[0];
        } finally {
            window.dispose();
        }
    }

    /**
     * Opens the log window, selects the commit with the message, chooses the item of its context menu and, if it
     * asks for a name, enters it; returns the log's rows (revision, message) once the window shows what is expected.
     */
    private static List<String> onCommit(Path dir, String message, String name, Predicate<Table> expected, String... menuPath) throws Exception {
        Shell window = SettingsWindows.open(OpenMode.log, dir.toFile());
        try {
            Table table = findAll(window, Table.class).get(0);
            select(table, message);
            // The fill runs only if a dialog opens; it sets the first text field to the name.
            choose(window, table.getMenu(), dialog -> findAll(dialog, Text.class).get(0).setText(name), menuPath);
            pumpUntil(window.getDisplay(), () -> expected.test(table));
            // the reload ends with the labels (the first commit has v1): no hg runs on the repository after
            pumpUntil(window.getDisplay(), () -> !table.getItem(table.getItemCount() - 1).getText(1).isEmpty());
            List<String> rows = new ArrayList<>();
            for (TableItem item : table.getItems()) {
                // Column 0 holds the revision and column 2 the message.
                rows.add(item.getText(0) + " " + item.getText(2));
            }
            return rows;
        } finally {
            window.dispose();
        }
    }

    /** Selects the log's row of the commit with the message. */
    private static void select(Table table, String message) {
        for (int i = 0; i < table.getItemCount(); i++) {
            // Matching is by prefix and the loop does not stop, so the last matching row ends up
            // selected.
            if (table.getItem(i).getText(2).startsWith(message)) {
                table.setSelection(i);
                table.notifyListeners(SWT.Selection, new Event());
            }
        }
    }

    /** Chooses the item at the path of texts in the menu; a dialog it opens over the window is filled and confirmed. */
    static void choose(Shell window, Menu menu, Consumer<Shell> fill, String... path) {
        Display display = window.getDisplay();
        // The shells before the choice, so that a dialog can be recognised as new.
        List<Shell> before = Arrays.asList(display.getShells());
        // The timer is armed before the item is selected, because a modal dialog's event loop
        // keeps notifyListeners from returning until the dialog closes; the timer runs inside that
        // loop.
        display.timerExec(200, new Runnable() {
            public void run() {
                for (Shell dialog : display.getShells()) {
                    // Only a new, visible shell owned by the window counts as the dialog.
                    if (!before.contains(dialog) && dialog.getParent() == window && dialog.isVisible()) {
                        fill.accept(dialog);
                        find(dialog, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
                        return;
                    }
                }
                if (!window.isDisposed()) {
                    display.timerExec(200, this);
                }
            }
        });
        for (String text : path) {
            MenuItem item = item(menu, text);
            item.notifyListeners(SWT.Selection, new Event());
            // The item's submenu is searched for the next text; the last item's menu is not used.
            menu = item.getMenu();
        }
    }

    private static MenuItem item(Menu menu, String text) {
        // A Show event first, so that the menu's listeners build or enable its items before they
        // are read.
        menu.notifyListeners(SWT.Show, new Event());
        return Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(text)).findFirst().get();
    }
}
