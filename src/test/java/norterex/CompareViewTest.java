package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.custom.StyledText;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static norterex.SettingsWindows.findAll;
import static norterex.SettingsWindows.hg;
import static norterex.SettingsWindows.pumpUntil;
import static norterex.SettingsWindows.start;
import static norterex.SettingsWindows.waitForShell;

/**
 * Compare and Resolve of the project window's files (the compare view on QStyledText panes), on repositories made
 * with hg (no user configuration). Runs under a display (xvfb-run).
 */
class CompareViewTest {

    @Test
    void compareShowsParentAndWorkingCopyWithTheChangedBlockMarked(@TempDir Path dir) throws Exception {
        // The repository is made with the hg command, so there is no user configuration.
        hg(dir, "init");
        Files.writeString(dir.resolve("f.txt"), "a\nb\nc\n");
        hg(dir, "commit", "-A", "-m", "first");
        Files.writeString(dir.resolve("f.txt"), "a\nB\nc\n");
        Shell window = waitForShell(Display.getDefault(), start(OpenMode.project, dir.toString()));
        try {
            // The window's title names the file, and runFileAction waits until it shows.
            Shell view = runFileAction(window, "&Compare", "Compare f.txt");
            List<DiffPane> panes = new ArrayList<>();
            // Only visible panes are kept, because the compare view may hold hidden ones; the two
            // kept are the parent's and the working copy's.
            for (DiffPane pane : findAll(view, DiffPane.class)) {
                if (pane.isVisible()) {
                    panes.add(pane);
                }
            }
            assertEquals(2, panes.size());
            StyledText left = panes.get(0).getTextWidget();
            StyledText right = panes.get(1).getTextWidget();
            // The panes show the text without its final newline, so there are three lines, 0 to 2.
            assertEquals("a\nb\nc", left.getText());
            assertEquals("a\nB\nc", right.getText());
            for (DiffPane pane : panes) {
                List<ChangeState> states = new ArrayList<>();
                for (int line = 0; line < 3; line++) {
                    states.add(((ChangeNode) pane.getLine(line).getNode()).getState());
                }
                assertEquals(List.of(ChangeState.UNCHANGED, ChangeState.CHANGED, ChangeState.UNCHANGED), states);
            }
            // the changed line's background is painted in the change colour, the others are not
            RGB added = new ColorSettings().getAddedColor().toRgb();
            assertEquals(added, pixel(left, 1));
            assertNotEquals(added, pixel(left, 0));
            assertEquals(added, pixel(right, 1));
        } finally {
            // The window is disposed even when an assertion fails, so later tests on the same
            // display start without it.
            window.dispose();
        }
    }

    @Test
    void resolveTakingOneSideAndSavingWritesItAndMarksTheFileResolved(@TempDir Path dir) throws Exception {
        conflict(dir);
        // The merge left conflict markers in a.txt, so Resolve has a conflict to work on.
        assertTrue(Files.readString(dir.resolve("a.txt")).contains("<<<<<<< "));
        Shell window = waitForShell(Display.getDefault(), start(OpenMode.project, dir.toString()));
        try {
            Shell view = runFileAction(window, "&Resolve...", "Resolve a.txt");
            List<DiffPane> panes = findAll(view, DiffPane.class);
            // Pane 0 holds our side, pane 2 theirs, and pane 1 the result that Take Right fills.
            assertEquals("one\nours\nthree", panes.get(0).getTextWidget().getText());
            assertEquals("one\ntheirs\nthree", panes.get(2).getTextWidget().getText());
            press(view, "Take &Right");
            assertEquals("one\ntheirs\nthree", panes.get(1).getTextWidget().getText());
            Display display = view.getDisplay();
            // Save opens a dialog titled "Resolve". The timer is set before Save is pressed and
            // looks for that dialog every 200 ms, then presses its button, so the test does not
            // hang if Save only returns once the dialog is closed.
            display.timerExec(200, new Runnable() {
                public void run() {
                    for (Shell dialog : display.getShells()) {
                        if (dialog.isVisible() && dialog.getText().equals("Resolve")) {
                            press(dialog, "Resolve");
                            return;
                        }
                    }
                    display.timerExec(200, this);
                }
            });
            press(view, "&Save");
            // The view closes once the save is done.
            pumpUntil(display, () -> view.isDisposed());
            assertEquals("one\ntheirs\nthree\n", Files.readString(dir.resolve("a.txt")));
            // The file is marked resolved after the view closes. hg is polled up to 100 times, 100
            // ms apart (about 10 s), until the list reads "R a.txt".
            for (int i = 0; i < 100 && !hg(dir, "resolve", "--list").equals("R a.txt"); i++) {
                pump(display, 100);
            }
            assertEquals("R a.txt", hg(dir, "resolve", "--list"));
        } finally {
            window.dispose();
        }
    }

    @Test
    void mergeToolRunsThePreferencesToolOnTheConflictAndMarksTheFileResolved(@TempDir Path dir) throws Exception {
        conflict(dir);
        Shell window = waitForShell(Display.getDefault(), start(OpenMode.project, dir.toString()));
        try {
            Display display = window.getDisplay();
            MenuItem edit = Arrays.stream(window.getMenuBar().getItems()).filter(i -> i.getText().equals("&Edit")).findFirst().get();
            Arrays.stream(edit.getMenu().getItems()).filter(i -> i.getText().equals("&Preferences...")).findFirst().get()
                    .notifyListeners(SWT.Selection, new Event());
            Shell preferences = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && s.getText().equals("Preferences")).findFirst().get();
            for (Label label : findAll(preferences, Label.class)) {
                if (label.getText().startsWith("Merge tool")) {
                    // $other and $output are hg merge-tool variables: copying the other side over
                    // the output leaves a.txt as "theirs".
                    findAll(label.getParent(), Text.class).get(0).setText("cp $other $output");
                }
            }
            press(preferences, "OK");
            // The "External Conflict Solver" confirmation is answered in the same way as the
            // Resolve dialog: the timer is set before the action and retries every 200 ms.
            display.timerExec(200, new Runnable() {
                public void run() {
                    for (Shell dialog : display.getShells()) {
                        if (dialog.isVisible() && dialog.getText().equals("External Conflict Solver")) {
                            press(dialog, "OK");
                            return;
                        }
                    }
                    display.timerExec(200, this);
                }
            });
            // A null title makes runFileAction return without waiting, because the merge tool
            // opens no window of its own.
            runFileAction(window, "&Merge Tool", null);
            for (int i = 0; i < 100 && !hg(dir, "resolve", "--list").equals("R a.txt"); i++) {
                pump(display, 100);
            }
            assertEquals("R a.txt", hg(dir, "resolve", "--list"));
            assertEquals("one\ntheirs\nthree\n", Files.readString(dir.resolve("a.txt")));
        } finally {
            window.dispose();
        }
    }

    /** a.txt changed on two heads, "ours" the working copy's; hg merge leaves it in conflict. */
    private static void conflict(Path dir) throws Exception {
        hg(dir, "init");
        Files.writeString(dir.resolve("a.txt"), "one\nbase\nthree\n");
        hg(dir, "commit", "-A", "-m", "base");
        Files.writeString(dir.resolve("a.txt"), "one\ntheirs\nthree\n");
        hg(dir, "commit", "-m", "theirs");
        // Going back to revision 0 before committing "ours" creates a second head.
        hg(dir, "update", "0");
        Files.writeString(dir.resolve("a.txt"), "one\nours\nthree\n");
        hg(dir, "commit", "-m", "ours");
        // With internal:merge, hg writes conflict markers instead of running a tool and exits with
        // status 1, the value given here.
        hg(dir, 1, "merge", "--tool", "internal:merge", "1");
    }

    /** The colour at the right end of the line (the text is left of it, the line's background under it). */
    private static RGB pixel(StyledText text, int line) throws InterruptedException {
        Display display = text.getDisplay();
        // The redraw is pumped for 500 ms so that the painted line is on screen before copyArea
        // reads it.
        text.redraw();
        pump(display, 500);
        Image image = new Image(display, text.getClientArea().width, text.getClientArea().height);
        GC gc = new GC(text);
        try {
            gc.copyArea(image, 0, 0);
            // The pixel sits 30 px in from the right edge and half a line height below the line's
            // top. Going through the palette gives the RGB for both direct and indexed image data.
            return image.getImageData().palette.getRGB(image.getImageData().getPixel(text.getClientArea().width - 30, text.getLinePixel(line) + text.getLineHeight() / 2));
        } finally {
            gc.dispose();
            image.dispose();
        }
    }

    /** Selects the (only) changed file, runs the files menu's item and returns the window it opens (titled so). */
    private static Shell runFileAction(Shell window, String menuItem, String title) throws InterruptedException {
        Table files = findAll(window, Table.class).get(0);
        // Row 0 is the only changed file; the Selection event lets the window's listeners see the
        // selection.
        files.setSelection(0);
        files.notifyListeners(SWT.Selection, new Event());
        Menu menu = files.getMenu();
        // Show is sent first so the menu's listeners set each item's enabled state before it is
        // checked.
        menu.notifyListeners(SWT.Show, new Event());
        MenuItem item = Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(menuItem)).findFirst().get();
        assertTrue(item.getEnabled(), menuItem + " enabled");
        item.notifyListeners(SWT.Selection, new Event());
        Display display = window.getDisplay();
        if (title == null) {
            return null;
        }
        pumpUntil(display, () -> Arrays.stream(display.getShells()).anyMatch(s -> s.isVisible() && s.getText().equals(title)));
        return Arrays.stream(display.getShells()).filter(s -> s.isVisible() && s.getText().equals(title)).findFirst().get();
    }

    private static void press(Composite parent, String text) {
        for (Button button : findAll(parent, Button.class)) {
            if (button.getText().equals(text)) {
                button.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        // A missing button fails the test here, rather than the test waiting on a press that never
        // happened.
        throw new AssertionError("no button " + text);
    }

    private static void pump(Display display, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // readAndDispatch returns false when no events are pending; the 10 ms sleep stops the
            // loop from spinning.
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }
}
