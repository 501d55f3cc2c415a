package norterex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;
import norterex.stub.GitHubStandIn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static norterex.BranchActionsTest.createRepository;
import static norterex.SettingsWindows.hg;
import static norterex.SettingsWindows.findAll;
import static norterex.SettingsWindows.pumpUntil;

/**
 * The settings of the project window kept in settings.xml: Preferences (the SSH page, the compare options, the hg
 * executable; a wrong GitHub token refused) and the clone dialog's recent URLs and project directory. Runs under a
 * display (xvfb-run).
 */
class SettingsTest {

    @TempDir
    File root;

    @Test
    void preferencesChangesAreInSettingsXmlAfterRestart() throws Exception {
        SettingsWindows windows = new SettingsWindows(root);
        // The default is the system client, so the later true can only come from the saved change.
        assertFalse(windows.session.getSettings().isBundledSshClient());
        Shell window = windows.openProjectWindow(root);
        try {
            Shell dialog = openDialog(window, "&Edit", "&Preferences...");
            select(SettingsWindows.find(dialog, Button.class, SshClientTexts.getBundledClientLabel()));
            select(SettingsWindows.find(dialog, Button.class, "Ignore whitespace"));
            SettingsWindows.find(dialog, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
            // OK closes Preferences after saving; waiting for that keeps the window from being
            // disposed before settings.xml is written.
            pumpUntil(window.getDisplay(), dialog::isDisposed);
        } finally {
            window.dispose();
        }
        // A new session reads settings.xml afresh, as a restart would, rather than reusing the
        // session the window changed.
        StartupSession restarted = windows.readSettings();
        assertTrue(restarted.getSettings().isBundledSshClient());
        assertTrue(restarted.getSettings().getMergeSettings().getSettings().isIgnoreWhitespace());
    }

    /** The hg chosen in Preferences (a script that runs hg, then records the command and HGPLAIN) runs both windows' jobs. */
    @Test
    void hgChosenInPreferencesRunsEveryWindowsJobsAndIsReadBack() throws Exception {
        SettingsWindows windows = new SettingsWindows(root);
        Path repository = Files.createDirectory(root.toPath().resolve("repository"));
        createRepository(repository);
        // A changed file gives the later commit something to commit.
        Files.writeString(repository.resolve("f.txt"), "changed\n");
        File calls = Files.createDirectory(root.toPath().resolve("calls")).toFile();
        File script = new File(root, "recording-hg");
        // The script passes every argument to the real hg and keeps its exit status for the
        // caller. It then creates a file named after the command and HGPLAIN, for example "phase
        // HGPLAIN=1".
        Files.writeString(script.toPath(), "#!/bin/sh\n" + HgExecutableSettings.findHg() + " \"$@\"\nstatus=$?\ntouch \"" + calls + "/$1 HGPLAIN=$HGPLAIN\"\nexit $status\n");
        assertTrue(script.setExecutable(true));
        Shell window = windows.openProjectWindow(repository.toFile());
        Display display = window.getDisplay();
        try {
            Shell dialog = openDialog(window, "&Edit", "&Preferences...");
            // The hg field is the text holding the path of the hg found on the PATH, which
            // Preferences shows before any change.
            findAll(dialog, Text.class).stream().filter(t -> t.getText().equals(HgExecutableSettings.findHg().getPath())).findFirst().get().setText(script.getPath());
            SettingsWindows.find(dialog, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
            pumpUntil(display, dialog::isDisposed);

            List<Shell> before = Arrays.asList(display.getShells());
            SettingsWindows.runMenuItem(window, "&Repository", "&Log\tF5");
            Shell log = SettingsWindows.waitForShell(display, before);
            Table commits = findAll(log, Table.class).get(0);
            pumpUntil(display, () -> commits.getItemCount() == 3);
            commits.setSelection(0);
            commits.notifyListeners(SWT.Selection, new Event());
            RepositoryCommandsTest.choose(log, commits.getMenu(), null, "Set Phase", "public");
            // This file exists only if the log window's job ran through the chosen script with
            // HGPLAIN set to 1.
            pumpUntil(display, () -> new File(calls, "phase HGPLAIN=1").exists());
            log.dispose();

            // The answer is set up before the menu item, because the commit dialog's own loop
            // keeps runMenuItem from returning until the timer has filled and confirmed it.
            SettingsWindows.answer(window, "OK", commit -> findAll(commit, Text.class).get(0).setText("second"));
            SettingsWindows.runMenuItem(window, "&Repository", "Co&mmit...");
            pumpUntil(display, () -> new File(calls, "commit HGPLAIN=1").exists());
        } finally {
            window.dispose();
        }
        // The executable is read back from settings.xml, not from the running session.
        assertEquals(script, windows.readSettings().getSettings().getExecutables().getHgSettings().getExecutable());
    }

    /** A wrong GitHub token is refused with a message over Preferences, which stays open; nothing is saved. */
    @Test
    void wrongGitHubTokenIsRefusedAndNothingIsSaved() throws Exception {
        // Only t0ken is accepted for alice, so "wrong" must fail. Port 0 lets the system pick a
        // free port.
        HttpServer server = new GitHubStandIn(30).addToken("t0ken", "alice").start(0);
        SettingsWindows windows = new SettingsWindows(root);
        Shell window = windows.openProjectWindow(root);
        boolean[] refused = new boolean[1];
        try {
            Shell dialog = openDialog(window, "&Edit", "&Preferences...");
            for (Label label : findAll(dialog, Label.class)) {
                if (label.getText().startsWith("Merge tool")) {
                    // A merge tool command is typed so that its absence after the refusal shows
                    // nothing at all was saved.
                    findAll(label.getParent(), Text.class).get(0).setText("cp $other $output");
                }
            }
            TabFolder tabs = SettingsWindows.find(dialog, TabFolder.class);
            // The GitHub tab's fields, in order: user, token, server URL.
            List<Text> fields = findAll((Composite) Arrays.stream(tabs.getItems()).filter(tab -> tab.getText().equals("GitHub")).findFirst().get().getControl(), Text.class);
            fields.get(0).setText("alice");
            fields.get(1).setText("wrong");
            fields.get(2).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // the message box is native: a timer in its loop finds Preferences open, then closes the window and the box
            window.getDisplay().timerExec(1000, () -> {
                // This is true only if Preferences was still open while the message box was
                // showing.
                refused[0] = !dialog.isDisposed();
                window.dispose();
            });
            SettingsWindows.find(dialog, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
        } finally {
            // Disposing an already disposed shell does nothing, so this is harmless after the
            // timer.
            window.dispose();
            server.stop(0);
        }
        assertTrue(refused[0], "no refusal over Preferences");
        // A fresh reader over the settings root finds no GitHub account stored.
        assertNull(new HostingProviders(windows.paths.getSettingsRoot(), windows.session.getSettings().getProxySettings()).getGitHubAccount());
        assertNotEquals("cp $other $output", windows.readSettings().getSettings().getGeneralSettings().getConflictSolverSettings().getCommand());
    }

    @Test
    void cloneFromTypedPathOffersItAsRecentUrl() throws Exception {
        SettingsWindows windows = new SettingsWindows(root);
        File source = new File(root, "source");
        hg(root.toPath(), "init", "source");
        Files.writeString(new File(source, "f.txt").toPath(), "one\n");
        hg(source.toPath(), "commit", "-A", "-m", "one");
        File projects = new File(root, "projects");
        assertTrue(projects.mkdir());
        Shell window = windows.openProjectWindow(source);
        try {
            Shell dialog = openDialog(window, "&Repository", "Cl&one...");
            // With no text given, find returns the first Combo, the source URL.
            SettingsWindows.find(dialog, Combo.class, null).setText(source.getPath());
            SettingsWindows.find(dialog, Text.class, null).setText(projects.getPath());
            List<Shell> before = Arrays.asList(window.getDisplay().getShells());
            SettingsWindows.find(dialog, Button.class, "Clone").notifyListeners(SWT.Selection, new Event());
            // A successful clone opens a project window for it; it is closed at once.
            SettingsWindows.waitForShell(window.getDisplay(), before).dispose(); // the clone's project window
            // The clone lands in a directory named after the source, inside the project directory.
            assertEquals("one", hg(projects.toPath().resolve("source"), "log", "-r", "tip", "-T", "{desc}"));

            dialog = openDialog(window, "&Repository", "Cl&one...");
            // After one clone, the recent URLs hold exactly that path, and the project directory
            // is remembered.
            assertEquals(List.of(source.getPath()), Arrays.asList(SettingsWindows.find(dialog, Combo.class, null).getItems()));
            assertEquals(projects.getPath(), SettingsWindows.find(dialog, Text.class, null).getText());
            // hg refuses to clone into the clone: its error box shows over the window (and closes with it), no window opens
            SettingsWindows.find(dialog, Combo.class, null).setText(source.getPath());
            Display display = window.getDisplay();
            List<Shell> shells = Arrays.asList(display.getShells());
            // Each native event dispatch, as in the error box's loop, schedules the window's
            // disposal after 200 ms.
            Listener closeBox = event -> display.timerExec(200, window::dispose);
            display.addListener(SWT.PreExternalEventDispatch, closeBox);
            SettingsWindows.find(dialog, Button.class, "Clone").notifyListeners(SWT.Selection, new Event());
            pumpUntil(display, window::isDisposed);
            // The listener is removed so that later event loops do not dispose windows.
            display.removeListener(SWT.PreExternalEventDispatch, closeBox);
            // No shell exists that was not there before the failed clone.
            assertTrue(shells.containsAll(Arrays.asList(display.getShells())));
        } finally {
            window.dispose();
        }
    }

    /**
     * Dialogs left over the window are disposed first, so that the first child shell after the
     * menu item is the new dialog.
     */
    private static Shell openDialog(Shell window, String menu, String item) {
        for (Shell shell : window.getShells()) {
            shell.dispose();
        }
        SettingsWindows.runMenuItem(window, menu, item);
        // This relies on the item creating its dialog before its selection handler returns.
        return window.getShells()[0];
    }

    private static void select(Button button) {
        // setSelection fires no Selection event in SWT, so the event is sent by hand for the
        // dialog to react.
        button.setSelection(true);
        button.notifyListeners(SWT.Selection, new Event());
    }
}
