package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static norterex.SettingsWindows.hg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import com.miratra.q.gui.GuiThread;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Push, rebase to HEAD and clone on repositories made with hg (under Xvfb: the job queue reports in the GUI thread). */
class PushRebaseCloneTest {

    @TempDir
    File tmp;
    private HgExecutor hg;
    private RepoSessionOpener opener;
    private final AtomicInteger jobsDone = new AtomicInteger();

    @BeforeEach
    void setUp() {
        // The display that is already current on this thread is reused, and a new one is made only
        // when there is none.
        if (Display.getCurrent() == null) {
            GuiThread.setDisplay(new Display());
        }
        hg = SettingsWindows.hgExecutor();
        opener = new RepoSessionOpener(hg, new DefaultRepositoryProvider());
    }

    @Test
    void pushJobPushesTheCurrentBranchToTheRemote() throws Exception {
        File a = repo("a", "one");
        hg(tmp.toPath(), "clone", "a", "b");
        File b = new File(tmp, "b");
        write(b, "f.txt", "two\n");
        hg(b.toPath(), "commit", "-m", "two");
        RepoSession session = opener.open(new RepoHandle(b));
        // The push selection is read while the session is open; the session is then closed before
        // the job runs.
        PushSelection selection = PushSelection.load(new RepoHandle(b), session.getSession());
        session.close();
        // The job runs on the queue, and its end is counted through jobsDone.
        queue(b).submit(new PushJob(Set.of(selection), "default", PushTarget.BRANCH, new BookmarkName("default"), false), new JobTitle("Push"));
        awaitJobs(1);
        assertEquals("two", hg(a.toPath(), "log", "-r", "tip", "-T", "{desc}"));
    }

    @Test
    void rebaseTaskMovesTheSelectedBranchOntoHead() throws Exception {
        File r = repo("r", "base");
        write(r, "c1.txt", "c1\n");
        hg(r.toPath(), "commit", "-A", "-m", "c1");
        // Committing c2 on top of revision 0 gives a second head, so c1 and c2 are siblings on
        // base.
        hg(r.toPath(), "update", "0");
        write(r, "c2.txt", "c2\n");
        hg(r.toPath(), "commit", "-A", "-m", "c2");
        MercurialRepository repository = new DefaultRepositoryProvider().create(r);
        HgRevisionLog log = HgRevisionLog.open(new RepoHandle(r), repository);
        NodeId c1 = new NodeId(hg(r.toPath(), "log", "-r", "desc(c1)", "-T", "{node}"));
        queue(r).submit(new RebaseTask(log, c1, true, repository.requireHead()), new JobTitle("Rebase to HEAD"));
        awaitJobs(1);
        // Once c1 is rebased, its node changes, so it is looked up again by message; its first
        // parent must be c2.
        assertEquals(hg(r.toPath(), "log", "-r", "desc(c2)", "-T", "{node}"), hg(r.toPath(), "log", "-r", "desc(c1)", "-T", "{p1.node}"));
        // One "x" line per head: only one head remains.
        assertEquals("1", String.valueOf(hg(r.toPath(), "heads", "-T", "x\n").split("\n").length));
    }

    private OperationQueue queue(File dir) {
        Shell window = new Shell(Display.getCurrent());
        // The last argument runs once per finished job and raises the counter that awaitJobs waits
        // for.
        return new OperationQueue(opener, new RepoHandle(dir), () -> window, new Out(), jobsDone::incrementAndGet);
    }

    private void awaitJobs(int count) {
        // The wait gives up after 60 seconds without failing; the assertions that follow then
        // report it.
        long end = System.currentTimeMillis() + 60000;
        while (jobsDone.get() < count && System.currentTimeMillis() < end) {
            if (!Display.getCurrent().readAndDispatch()) {
                // An empty timer wakes sleep() every 50 ms, so the counter and the deadline are
                // checked again even when no events arrive.
                Display.getCurrent().timerExec(50, () -> { });
                Display.getCurrent().sleep();
            }
        }
    }

    private File repo(String name, String message) throws Exception {
        hg(tmp.toPath(), "init", name);
        File dir = new File(tmp, name);
        write(dir, "f.txt", message + "\n");
        hg(dir.toPath(), "commit", "-A", "-m", message);
        return dir;
    }

    private static void write(File dir, String name, String content) throws IOException {
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Discards all output and exit reports.
     */
    private static final class Out implements OutputHandler {
        @Override
        public void onOutput(@NotNull String line) {
        }

        @Override
        public void onMessage(@NotNull String line) {
        }

        @Override
        public void handleExitCodeOne() {
        }
    }
}
