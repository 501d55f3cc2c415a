package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static norterex.SettingsWindows.hg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.miratra.q.gui.GuiThread;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shelve, discard and conflict jobs of the project window on real repositories (hg, no user config; Xvfb). */
class HgActionsTest {

    @TempDir
    File tmp;
    private File dir;
    private RepoHandle repo;
    private OperationQueue queue;
    private RevisionSource source;
    private int finished;

    @BeforeEach
    void setUp() throws Exception {
        // The display that the shell, the queue's window and await() all use.
        GuiThread.getDisplay();
        dir = new File(tmp, "repo");
        hg(tmp.toPath(), "init", "repo");
        write("a.txt", "base\n");
        hg(dir.toPath(), "commit", "-Am", "base");
        repo = new RepoHandle(dir);
        Shell shell = new Shell(GuiThread.getDisplay());
        ProgressMonitor window = () -> shell;
        // The output handler drops everything. The last argument counts finished jobs for await().
        queue = new OperationQueue(new RepoSessionOpener(SettingsWindows.hgExecutor(), new DefaultRepositoryProvider()), repo, window, new OutputHandler() {
            public void onOutput(@NotNull String line) { }
            public void onMessage(@NotNull String line) { }
            public void handleExitCodeOne() { }
        }, () -> finished++);
        source = new RevisionSource() {
            @NotNull public OperationQueue getTarget() { return queue; }
            @NotNull public ProgressMonitor getMonitor() { return window; }
        };
    }

    @Test
    void discardRevertsAModifiedFile() throws Exception {
        write("a.txt", "changed\n");
        queue.run(new DiscardOperation(List.of(FilePath.of("a.txt"))), new JobTitle("Discard"));
        await();
        assertEquals("base\n", read("a.txt"));
        // Empty status means no change is left in the working copy.
        assertEquals("", hg(dir.toPath(), "status"));
    }

    @Test
    void unshelveRestoresTheShelfAndDropsIt() throws Exception {
        write("a.txt", "shelved\n");
        // Shelving puts a.txt back to "base\n"; the job under test has to bring "shelved\n" back.
        hg(dir.toPath(), "shelve", "--name", "wip");
        queue.submit(new ShelveApplyCommand("wip", true, new Shelf(dir)), new JobTitle("Unshelve"));
        await();
        assertEquals("shelved\n", read("a.txt"));
        assertEquals("", hg(dir.toPath(), "shelve", "--list"));
    }

    @Test
    void continueUnshelveCompletesAnInterruptedUnshelve() throws Exception {
        // Leaves an unshelve in progress (.hg/shelvedstate) with a.txt in conflict.
        interruptedUnshelve();
        write("a.txt", "solved\n");
        hg(dir.toPath(), "resolve", "--mark", "a.txt");
        queue.submit(new UnshelveCommand(repo), new JobTitle("Unshelve"));
        await();
        // shelvedstate gone means the unshelve was completed, not abandoned.
        assertFalse(new File(dir, ".hg/shelvedstate").exists());
        assertEquals("solved\n", read("a.txt"));
    }

    @Test
    void abortUnshelveRestoresTheWorkingDirectory() throws Exception {
        interruptedUnshelve();
        new AbortUnshelveOperation(source, repo).invoke();
        await();
        assertFalse(new File(dir, ".hg/shelvedstate").exists());
        assertEquals("committed\n", read("a.txt"));
        // The abort keeps the shelf: the first word of the list line is its name.
        assertEquals("wip", hg(dir.toPath(), "shelve", "--list").split(" ")[0]);
    }

    @Test
    void resolveMarksTheConflictResolved() throws Exception {
        // Merging rev 1 ("theirs") into the working copy at rev 2 ("ours") conflicts on a.txt.
        conflict("merge", "--tool", "internal:merge", "1");
        new ResolveCommand(new ConflictResolver(new RepositoryEntry(repo, FilePath.of("a.txt")), queue)).invoke();
        await();
        // "R" in hg resolve --list marks a resolved file.
        assertEquals("R a.txt", hg(dir.toPath(), "resolve", "--list"));
    }

    @Test
    void resetMergeLeavesOneCleanParent() throws Exception {
        conflict("merge", "--tool", "internal:merge", "1");
        RepoState state = RepoState.read(repo);
        assertEquals(ConflictState.MERGING, state.getType());
        new ResetMergeHandler(discardAction(), state).invoke();
        await();
        // A single parent, rev 2, means the merge's second parent is dropped.
        assertEquals("2", hg(dir.toPath(), "parents", "--template", "{rev}"));
        assertEquals("", hg(dir.toPath(), "status", "-mard"));
    }

    @Test
    void resetRebaseAbortsTheRebase() throws Exception {
        // The rebase extension is enabled on the command line because no user config is read.
        // Moves rev 2 onto rev 1.
        conflict("--config", "extensions.rebase=", "rebase", "--tool", "internal:merge", "-s", "2", "-d", "1");
        RepoState state = RepoState.read(repo);
        assertEquals(ConflictState.REBASING, state.getType());
        new ResetRebaseHandler(discardAction(), state).invoke();
        await();
        assertFalse(new File(dir, ".hg/rebasestate").exists());
        assertEquals("", hg(dir.toPath(), "status", "-mard"));
    }

    @Test
    void resetCherryPickEndsTheGraft() throws Exception {
        conflict("graft", "--tool", "internal:merge", "1");
        RepoState state = RepoState.read(repo);
        assertEquals(ConflictState.CHERRY_PICKING, state.getType());
        new ResetCherryPickHandler(discardAction(), state).invoke();
        await();
        assertFalse(new File(dir, ".hg/graftstate").exists());
        assertEquals("", hg(dir.toPath(), "status", "-mard"));
    }

    private DiscardAction discardAction() {
        return new DiscardAction(new RepoTreeNode(repo, false), key -> key, source);
    }

    /** rev 1 "theirs", rev 2 "ours" (the working copy's), both from rev 0; then the hg command that conflicts. */
    private void conflict(String... command) throws Exception {
        write("a.txt", "theirs\n");
        hg(dir.toPath(), "commit", "-m", "theirs");
        hg(dir.toPath(), "update", "0");
        write("a.txt", "ours\n");
        hg(dir.toPath(), "commit", "-m", "ours");
        hg(dir.toPath(), 1, command);
    }

    /**
     * Shelves a change of a.txt, commits a different one, then unshelves so the two conflict. The
     * unshelve exits with 1.
     */
    private void interruptedUnshelve() throws Exception {
        write("a.txt", "shelved\n");
        hg(dir.toPath(), "shelve", "--name", "wip");
        write("a.txt", "committed\n");
        hg(dir.toPath(), "commit", "-m", "other");
        hg(dir.toPath(), 1, "unshelve", "--tool", "internal:merge", "wip");
    }

    /** Runs the GUI thread's events until the queue has finished the job. */
    private void await() throws InterruptedException {
        Display display = GuiThread.getDisplay();
        long end = System.currentTimeMillis() + 30_000;
        // Gives up after 30 seconds. Exactly one finished job is required, so an extra job fails
        // too.
        while (finished == 0 && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        assertEquals(1, finished, "the job finished");
    }

    private void write(String name, String content) throws Exception {
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
