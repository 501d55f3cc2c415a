package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static norterex.SettingsWindows.find;
import static norterex.SettingsWindows.hg;
import static norterex.SettingsWindows.pumpUntil;

/**
 * The branch, tag and update actions of the project window's branches tree, on a repository made with hg:
 * default (with tag v1) and feature. Runs under a display (xvfb-run).
 */
class BranchActionsTest {

    @Test
    void switchBranchUpdatesTheWorkingCopy(@TempDir Path dir) throws Exception {
        createRepository(dir);
        runAction(dir, "feature", "&Switch to Branch...", "Switch", null);
        // Polled, because the switch runs as a background job.
        assertEquals("feature", waitFor(dir, "feature", "branch"));
        // The working copy now holds feature's content, including the added line.
        assertEquals("a\nb\nc\nd\n", Files.readString(dir.resolve("f.txt")));
    }

    @Test
    void addBranchMarksTheWorkingCopyAndCommitMakesTheBranch(@TempDir Path dir) throws Exception {
        createRepository(dir);
        runAction(dir, "default", "&Add Branch...", "OK", dialog -> {
            Combo name = find(dialog, Combo.class);
            name.setText("release");
            // Notified explicitly, so the dialog's listeners see the new name before OK is
            // pressed.
            name.notifyListeners(SWT.Modify, new Event());
        });
        // Until a commit, hg only marks the working copy: branch names release, but branches
        // doesn't list it yet.
        assertEquals("release", waitFor(dir, "release", "branch"));
        Files.writeString(dir.resolve("f.txt"), "r\n");
        hg(dir, "commit", "-m", "on release");
        assertTrue(hg(dir, "branches").contains("release"));
    }

    @Test
    void closeBranchCommitsTheCloseOnThatBranch(@TempDir Path dir) throws Exception {
        createRepository(dir);
        runAction(dir, "feature", "&Close Branch...", "Close", null);
        // The template prints "closed" only when tip carries the close marker on feature.
        assertEquals("feature closed", waitFor(dir, "feature closed", "log", "-r", "tip", "--template", "{branch} {if(extras.close, 'closed')}"));
        // Closing feature leaves the working copy on default.
        assertEquals("default", hg(dir, "branch"));
    }

    @Test
    void deleteTagRemovesIt(@TempDir Path dir) throws Exception {
        createRepository(dir);
        runAction(dir, "v1", "&Delete Tag...", "Confirm", null);
        // With v1 gone, only tip remains.
        assertEquals("tip", waitFor(dir, "tip", "tags", "-q"));
    }

    @Test
    void updateWithThrowAwayDiscardsLocalChanges(@TempDir Path dir) throws Exception {
        createRepository(dir);
        // A local change the update must throw away.
        Files.writeString(dir.resolve("f.txt"), "x\n");
        runAction(dir, "feature", "&Update...", "Update", dialog -> find(dialog, Button.class, "Throw away local changes").setSelection(true));
        assertEquals("feature", waitFor(dir, "feature", "branch"));
        // Empty status: the change was discarded, not carried into feature.
        assertEquals("", hg(dir, "status"));
    }

    /** Opens the project window, selects the item, runs the menu item and presses the button of its dialog. */
    private static void runAction(Path dir, String item, String menuItem, String button, Consumer<Shell> fill) throws Exception {
        Display display = Display.getDefault();
        Shell window = SettingsWindows.waitForShell(display, SettingsWindows.start(OpenMode.project, dir.toString()));
        try {
            // the branches view's tree, in the view after the directories view (the first tree)
            Tree tree = find((Composite) find(window, Tree.class).getParent().getParent().getChildren()[1], Tree.class);
            for (org.eclipse.swt.widgets.TreeItem group : tree.getItems()) {
                for (org.eclipse.swt.widgets.TreeItem child : group.getItems()) {
                    // The check mark marking a tree item is stripped before comparing names.
                    if (child.getText().replace(" \u2713", "").equals(item)) {
                        tree.setSelection(child);
                        tree.notifyListeners(SWT.Selection, new Event());
                    }
                }
            }
            // Set up before the menu item runs, since the dialog opens during that call.
            boolean[] pressed = SettingsWindows.answer(window, button, fill);
            Menu menu = tree.getMenu();
            // Show first, so the menu's show listeners update its items for the selection before
            // they are searched.
            menu.notifyListeners(SWT.Show, new Event());
            Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(menuItem)).findFirst().get().notifyListeners(SWT.Selection, new Event());
            pumpUntil(display, () -> pressed[0]);
            // Keeps dispatching for 3 seconds, so the job's GUI work ends before the window is
            // disposed.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                if (!display.readAndDispatch()) {
                    Thread.sleep(10);
                }
            }
        } finally {
            window.dispose();
        }
    }

    /** hg's output once it is the expected one (the job runs in the background), else the last output. */
    static String waitFor(Path dir, String expected, String... args) throws Exception {
        String out = hg(dir, args);
        // Up to 100 tries, 100 ms apart, which is about 10 seconds. The last output is returned so
        // the assertion shows it.
        for (int i = 0; i < 100 && !out.equals(expected); i++) {
            Thread.sleep(100);
            out = hg(dir, args);
        }
        return out;
    }

    static void createRepository(Path dir) throws Exception {
        hg(dir, "init");
        Files.writeString(dir.resolve("f.txt"), "a\nb\nc\n");
        hg(dir, "add", "f.txt");
        hg(dir, "commit", "-m", "first");
        // hg tag commits .hgtags on default, so v1 names the first commit.
        hg(dir, "tag", "v1");
        hg(dir, "branch", "feature");
        Files.writeString(dir.resolve("f.txt"), "a\nb\nc\nd\n");
        hg(dir, "commit", "-m", "on feature");
        // Back on default, so every test starts off feature.
        hg(dir, "update", "default");
        // A user name for the commits made after setup, by the program and by the tests.
        Files.writeString(dir.resolve(".hg/hgrc"), "[ui]\nusername = tester\n");
    }
}
