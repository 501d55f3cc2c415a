package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static norterex.SettingsWindows.find;
import static norterex.SettingsWindows.findAll;
import static norterex.SettingsWindows.open;

/**
 * The project window on a Git repository made with JGit: its files view shows the working tree's status from the
 * status scan (StatusScanner2 with IgnoreRules), its branches view the branches and tags. Runs under a display.
 */
class GitStatusTest {

    @Test
    void projectWindowShowsTheGitStatusOfTheWorkingTree(@TempDir Path dir) throws Exception {
        // Builds a repository in which every status code the files view can show occurs once;
        // clean.txt stays unchanged and must not be listed.
        try (Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call()) {
            // *.log is ignored, but keep.log is re-included by the negation, and build/ ignores
            // the directory as a whole.
            Files.writeString(dir.resolve(".gitignore"), "*.log\n!keep.log\nbuild/\n");
            for (String name : List.of("mod.txt", "del.txt", "staged.txt", "clean.txt", "conflict.txt")) {
                Files.writeString(dir.resolve(name), name + "\n");
            }
            git.add().addFilepattern(".").call();
            git.commit().setMessage("first").setAuthor("tester", "t@example.org").setCommitter("tester", "t@example.org").call();
            git.tag().setName("v1").call();
            // conflict.txt is modified on feature and deleted on main, so merging feature into
            // main leaves a modify/delete conflict: "DU", deleted by us.
            git.checkout().setCreateBranch(true).setName("feature").call();
            Files.writeString(dir.resolve("conflict.txt"), "changed on feature\n");
            git.commit().setAll(true).setMessage("feature").setAuthor("tester", "t@example.org").setCommitter("tester", "t@example.org").call();
            git.checkout().setName("main").call();
            git.rm().addFilepattern("conflict.txt").call();
            git.commit().setMessage("delete").setAuthor("tester", "t@example.org").setCommitter("tester", "t@example.org").call();
            git.merge().include(git.getRepository().resolve("feature")).call();
            // After the merge, each file gets one working-tree state: " M" unstaged change, " D"
            // unstaged delete, "M " staged change, "A " staged new file.
            Files.writeString(dir.resolve("mod.txt"), "changed\n");
            Files.delete(dir.resolve("del.txt"));
            Files.writeString(dir.resolve("staged.txt"), "staged change\n");
            Files.writeString(dir.resolve("new.txt"), "new\n");
            git.add().addFilepattern("staged.txt").addFilepattern("new.txt").call();
        }
        // Written after the Git handle is closed, so these files exist only in the working tree:
        // "??" untracked, or "!!" where .gitignore matches.
        Files.writeString(dir.resolve("untracked.txt"), "u\n");
        Files.writeString(dir.resolve("a.log"), "log\n");
        Files.writeString(dir.resolve("keep.log"), "log\n");
        Files.createDirectories(dir.resolve("build"));
        Files.writeString(dir.resolve("build/x.o"), "o\n");

        Shell shell = open(OpenMode.project, dir.toFile());
        try {
            List<String> rows = new ArrayList<>();
            for (TableItem item : find(shell, Table.class).getItems()) {
                rows.add(item.getText(0) + " " + item.getText(1));
            }
            // Rows are sorted by path, with column 0 holding the two-letter code and column 1 the
            // path. An ignored directory is one "build/" row, not its files.
            assertEquals(List.of("!! a.log", "!! build/", "DU conflict.txt", " D del.txt", "?? keep.log", " M mod.txt", "A  new.txt", "M  staged.txt", "?? untracked.txt"), rows);

            List<String> branches = new ArrayList<>();
            // the branches view's tree: the directories view's comes first
            for (TreeItem group : findAll(shell, Tree.class).get(1).getItems()) {
                for (TreeItem item : group.getItems()) {
                    branches.add(group.getText() + "/" + item.getText());
                }
            }
            // main is the checked-out branch, so it alone carries the check mark. Branches come
            // before Tags.
            assertEquals(List.of("Branches/feature", "Branches/main \u2713", "Tags/v1"), branches);
        } finally {
            shell.dispose();
        }
    }

    /** With core.autocrlf, a text file whose line ends the checkout turned into CRLF is unchanged. */
    @Test
    void crlfCheckoutOfAnUnchangedFileIsClean(@TempDir Path dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call()) {
            StoredConfig config = git.getRepository().getConfig();
            // With autocrlf on, the index holds LF line ends and a CRLF working file compares
            // equal to it.
            config.setBoolean("core", null, "autocrlf", true);
            config.save();
            Files.writeString(dir.resolve("a.txt"), "one\ntwo\n");
            git.add().addFilepattern("a.txt").call();
            git.commit().setMessage("first").setAuthor("tester", "t@example.org").setCommitter("tester", "t@example.org").call();
        }
        // Rewritten with CRLF after the commit, as a checkout under autocrlf leaves it; the
        // content is otherwise unchanged.
        Files.writeString(dir.resolve("a.txt"), "one\r\ntwo\r\n");
        Shell shell = open(OpenMode.project, dir.toFile());
        try {
            // No rows means the scan reports the file as clean.
            assertEquals(0, find(shell, Table.class).getItemCount());
        } finally {
            shell.dispose();
        }
    }

    /** The files' context menu Log (as the Mercurial form's) opens the log window on the selected file's commits. */
    @Test
    void logOfSelectedFileListsItsCommits(@TempDir Path dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call()) {
            // Three commits; a.txt is in the first and third, b.txt only in the second.
            for (String[] change : new String[][]{{"a.txt", "a one"}, {"b.txt", "b one"}, {"a.txt", "a two"}}) {
                Files.writeString(dir.resolve(change[0]), change[1] + "\n");
                git.add().addFilepattern(change[0]).call();
                git.commit().setMessage(change[1]).setAuthor("tester", "t@example.org").setCommitter("tester", "t@example.org").call();
            }
        }
        // Makes a.txt the files view's only row, so item 0 is the file that gets selected.
        Files.writeString(dir.resolve("a.txt"), "changed\n");
        Shell shell = open(OpenMode.project, dir.toFile());
        Shell log = null;
        try {
            Table files = find(shell, Table.class);
            assertEquals(" M a.txt", files.getItem(0).getText(0) + " " + files.getItem(0).getText(1));
            files.setSelection(0);
            MenuItem item = files.getMenu().getItem(0);
            assertEquals("&Log\tF5", item.getText());
            // Shells open now, so waitForShell can pick out the log window as the new one.
            List<Shell> before = Arrays.asList(shell.getDisplay().getShells());
            item.notifyListeners(SWT.Selection, new Event());
            log = SettingsWindows.waitForShell(shell.getDisplay(), before);
            Table commits = find(log, Table.class);
            // The log window fills its table asynchronously; events are pumped for up to 60
            // seconds until rows appear.
            long end = System.currentTimeMillis() + 60_000;
            while (commits.getItemCount() == 0 && System.currentTimeMillis() < end) {
                if (!shell.getDisplay().readAndDispatch()) {
                    Thread.sleep(10);
                }
            }
            List<String> messages = new ArrayList<>();
            for (TableItem commit : commits.getItems()) {
                messages.add(commit.getText(2));
            }
            // Newest first, column 2 being the message; "b one" is left out because it doesn't
            // touch a.txt.
            assertEquals(List.of("a two", "a one"), messages);
        } finally {
            if (log != null) {
                log.dispose();
            }
            shell.dispose();
        }
    }

    /**
     * The ignore rules as the scan chains them: info/exclude under the root's .gitignore under a subdirectory's, the
     * deeper file deciding; anchored patterns, "**", directory patterns, and a negation that can't re-include a file
     * of an ignored directory.
     */
    @Test
    void ignoreRulesChainTheIgnoreFilesAsGitDoes(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve(".git/info"));
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve(".git/info/exclude"), "*.tmp\n");
        Files.writeString(dir.resolve(".gitignore"), "/top.txt\ndocs/**/draft.md\nlogs/\n*.bak\n");
        Files.writeString(dir.resolve("sub/.gitignore"), "!keep.bak\n!logs/x.txt\n");
        // info/exclude is the lowest level; loadChild(ROOT) chains the root's .gitignore over it.
        IgnoreRules root = (IgnoreRules) IgnoreRules.load(dir.toFile(), dir.resolve(".git/info/exclude").toFile(), null, false, true, true).loadChild(FilePath.ROOT);
        IgnoreRules sub = (IgnoreRules) root.loadChild(FilePath.of("sub"));
        List<String> ignored = new ArrayList<>();
        for (String path : List.of("top.txt", "other/top.txt", "docs/draft.md", "docs/a/b/draft.md", "draft.md", "x.tmp", "logs", "a.bak")) {
            if (IgnoreRules.isIgnored(FilePath.of(path), path.equals("logs"), root)) {
                ignored.add(path);
            }
        }
        // keep.bak is re-included by sub's negation over the root's *.bak. logs/x.txt stays
        // ignored because its directory is ignored. y.tmp is ignored by info/exclude through the
        // chain.
        for (String path : List.of("sub/keep.bak", "sub/other.bak", "sub/logs/x.txt", "sub/y.tmp")) {
            if (IgnoreRules.isIgnored(FilePath.of(path), false, sub)) {
                ignored.add(path);
            }
        }
        assertEquals(List.of("top.txt", "docs/draft.md", "docs/a/b/draft.md", "x.tmp", "logs", "a.bak", "sub/other.bak", "sub/logs/x.txt", "sub/y.tmp"), ignored);
    }
}
