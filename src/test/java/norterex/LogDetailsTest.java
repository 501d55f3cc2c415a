package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The log window's commit details (bug links; after a reload) and Show in Log (RevealCommitAction), under Xvfb. */
class LogDetailsTest {

    @Test
    void bugNumberInACommitMessageBecomesALink(@TempDir Path dir) throws Exception {
        hg(dir, "init");
        // loglinkregex finds "#42" in the message; logregex takes "42" from it for %BUGID%.
        Files.writeString(dir.resolve(".hg/hgrc"), "[bugtraq]\nurl = https://bugs.example.org/show?id=%BUGID%\nloglinkregex = #\\d+\nlogregex = \\d+\n");
        Files.writeString(dir.resolve("f.txt"), "a\n");
        hg(dir, "commit", "-A", "-m", "Fix #42: crash on start");
        // start returns the shells open before; waitForShell returns the log window it opens.
        Shell window = waitForShell(Display.getDefault(), start(OpenMode.log, dir.toString()));
        try {
            Table commits = SettingsWindows.findAll(window, Table.class).get(0);
            StyledText message = clickFirstCommit(commits);
            assertEquals("Fix #42: crash on start", message.getText());
            StyleRange[] links = message.getStyleRanges();
            assertEquals(1, links.length);
            // The link covers "#42": "Fix " is 4 characters, so it starts at 4 with length 3; data
            // is the URL with 42 in place of %BUGID%.
            assertEquals("4+3 https://bugs.example.org/show?id=42", links[0].start + "+" + links[0].length + " " + links[0].data);
        } finally {
            window.dispose();
        }
    }

    @Test
    void detailsAfterStripShowNoCommitWhenNoneIsSelected(@TempDir Path dir) throws Exception {
        hg(dir, "init");
        for (String content : List.of("one", "two")) {
            Files.writeString(dir.resolve("f.txt"), content + "\n");
            hg(dir, "commit", "-A", "-m", content);
        }
        Shell window = waitForShell(Display.getDefault(), start(OpenMode.log, dir.toString()));
        try {
            Table commits = SettingsWindows.findAll(window, Table.class).get(0);
            StyledText message = clickFirstCommit(commits);
            assertEquals("two", message.getText());
            // Strips the selected commit "two", leaving one commit.
            Arrays.stream(commits.getMenu().getItems()).filter(i -> i.getText().equals("Strip")).findFirst().get().notifyListeners(SWT.Selection, new Event());
            pumpUntil(window.getDisplay(), () -> commits.getItemCount() == 1);
            // After the reload nothing is selected, so the details must show no message.
            assertEquals(0, commits.getSelectionCount());
            assertEquals("", message.getText());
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
        List<Shell> before = start(OpenMode.log, dir.resolve("f.txt").toString());
        Shell fileLog = waitForShell(Display.getDefault(), before);
        Shell log = null;
        try {
            Table fileCommits = SettingsWindows.findAll(fileLog, Table.class).get(0);
            // The file log lists newest first, so row 2 is rev 0; column 0 is the revision, column
            // 2 the message.
            assertEquals("0 one", fileCommits.getItem(2).getText(0) + " " + fileCommits.getItem(2).getText(2));
            fileCommits.setSelection(2);
            Menu menu = fileCommits.getMenu();
            // Sent as opening the menu would, before its items are looked up.
            menu.notifyListeners(SWT.Show, new Event());
            Arrays.stream(menu.getItems()).filter(i -> i.getText().equals("Show in Log")).findFirst().get().notifyListeners(SWT.Selection, new Event());
            // The log window is the shell that is in neither list.
            List<Shell> withFileLog = new ArrayList<>(before);
            withFileLog.add(fileLog);
            log = waitForShell(fileLog.getDisplay(), withFileLog);
            Table commits = SettingsWindows.findAll(log, Table.class).get(0);
            // The selection is made after the log loads, so events are pumped until rev 0 is
            // selected.
            pumpUntil(fileLog.getDisplay(), () -> commits.getSelectionCount() == 1 && commits.getSelection()[0].getText(0).equals("0"));
            assertEquals("one", commits.getSelection()[0].getText(2));
            // The second StyledText is the details' message, as in clickFirstCommit.
            assertEquals("one", SettingsWindows.findAll(log, StyledText.class).get(1).getText());
        } finally {
            fileLog.dispose();
            if (log != null) {
                log.dispose();
            }
        }
    }

    /** Clicks the log's first commit, as a user does; returns the details' message text. */
    private static StyledText clickFirstCommit(Table commits) {
        commits.setSelection(0);
        // setSelection sends no Selection event, so it is sent here as a click would send it.
        commits.notifyListeners(SWT.Selection, new Event());
        return SettingsWindows.findAll(commits.getShell(), StyledText.class).get(1);
    }
}
