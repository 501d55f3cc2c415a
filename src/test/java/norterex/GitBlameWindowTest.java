package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The blame window (BlameFile over BlameComputer) the start opens for a file of a Git working tree, on repositories
 * made with JGit; a file no commit holds is reported. Runs under a display (xvfb-run).
 */
class GitBlameWindowTest {

    /**
     * The commits get a fixed author and committer, so they do not depend on any git user
     * configuration.
     */
    private static final PersonIdent TESTER = new PersonIdent("tester", "tester@example.com");

    @Test
    void blameWindowShowsEachLinesCommitAndTheSelectedLinesHistory(@TempDir Path dir) throws Exception {
        String first;
        String second;
        try (Git git = Git.init().setDirectory(dir.toFile()).call()) {
            first = commit(git, dir, "f.txt", "a\nb\nc\n", "first");
            second = commit(git, dir, "f.txt", "a\nB\nc\n", "second");
        }
        Shell shell = SettingsWindows.open(OpenMode.blame, dir.resolve("f.txt:2").toFile());
        try {
            Table document = SettingsWindows.findAll(shell, Table.class).get(0);
            assertEquals(List.of(first + " a", second + " B", first + " c"), rows(document, 4));
            assertEquals(1, document.getSelectionIndex());
            // The second table is the selected line's history, newest first, ending in a row with
            // no id.
            assertEquals(List.of(second + " B", first + " b", " <repository creation>"), rows(SettingsWindows.findAll(shell, Table.class).get(1), 3));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void blameOfRenamedFileFollowsTheRename(@TempDir Path dir) throws Exception {
        String first;
        String second;
        try (Git git = Git.init().setDirectory(dir.toFile()).call()) {
            first = commit(git, dir, "a.txt", "one\ntwo\nthree\nfour\nfive\n", "add a");
            // a.txt is deleted and b.txt added in one commit, with one line changed, so blame must
            // detect the rename to keep the first commit on the unchanged lines.
            Files.delete(dir.resolve("a.txt"));
            git.rm().addFilepattern("a.txt").call();
            second = commit(git, dir, "b.txt", "one\ntwo\nTHREE\nfour\nfive\n", "rename a to b");
        }
        Shell shell = SettingsWindows.open(OpenMode.blame, dir.resolve("b.txt").toFile());
        try {
            assertEquals(List.of(first + " one", first + " two", second + " THREE", first + " four", first + " five"),
                    rows(SettingsWindows.findAll(shell, Table.class).get(0), 4));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void blameOfAFileNoCommitHoldsIsReported(@TempDir Path dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir.toFile()).call()) {
            commit(git, dir, "f.txt", "a\n", "first");
        }
        Files.writeString(dir.resolve("new.txt"), "not committed\n");
        Display display = Display.getDefault();
        // The shells open before the start are recorded, so any shell that appears after it is the
        // owner of the error dialog.
        List<Shell> before = SettingsWindows.start(OpenMode.blame, dir.resolve("new.txt").toString());
        // the error dialog is native: disposing the shell it is over closes it
        List<Shell> dialogOwners = new ArrayList<>();
        // The timer polls every 100 ms because the dialog may keep the display busy until its
        // owner is disposed.
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (!before.contains(shell)) {
                        dialogOwners.add(shell);
                        shell.dispose();
                    }
                }
                if (dialogOwners.isEmpty()) {
                    display.timerExec(100, this);
                }
            }
        });
        SettingsWindows.pumpUntil(display, () -> !dialogOwners.isEmpty());
        // The error is reported exactly once: a single new shell.
        assertEquals(1, dialogOwners.size());
    }

    /** Writes the file, commits it and gives the commit's id as the blame window shows it. */
    private static String commit(Git git, Path dir, String file, String content, String message) throws Exception {
        Files.writeString(dir.resolve(file), content);
        git.add().addFilepattern(file).call();
        RevCommit commit = git.commit().setMessage(message).setAuthor(TESTER).setCommitter(TESTER).call();
        // The blame window shows 12-character ids.
        return commit.name().substring(0, 12);
    }

    private static List<String> rows(Table table, int textColumn) {
        List<String> rows = new ArrayList<>();
        for (TableItem item : table.getItems()) {
            rows.add(item.getText(0) + " " + item.getText(textColumn));
        }
        return rows;
    }
}
