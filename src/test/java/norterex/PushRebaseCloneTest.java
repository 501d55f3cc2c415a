package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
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
        if (Display.getCurrent() == null) {
            GuiThread.setDisplay(new Display());
        }
        ExecutorConfig direct = new ExecutorConfig() {
            @Override
            public void execute(@NotNull Runnable task) {
                task.run();
            }

            @NotNull
            @Override
            public Future<?> submit(@NotNull Runnable task) {
                FutureTask<?> future = new FutureTask<>(task, null);
                future.run();
                return future;
            }
        };
        hg = new HgExecutor(new File("/usr/bin/hg"), direct, (dir, executor, env) -> new Env(), ExecutionHook.DEFAULT);
        opener = new RepoSessionOpener(hg, new DefaultRepositoryProvider());
    }

    @Test
    void pushJobPushesTheCurrentBranchToTheRemote() throws Exception {
        File a = repo("a", "one");
        sh(tmp, "clone", "a", "b");
        File b = new File(tmp, "b");
        write(b, "f.txt", "two\n");
        sh(b, "commit", "-m", "two");
        RepoSession session = opener.open(new RepoHandle(b));
        PushSelection selection = PushSelection.load(new RepoHandle(b), session.getSession());
        session.close();
        queue(b).submit(new PushJob(Set.of(selection), "default", PushTarget.BRANCH, new BookmarkName("default"), false), new JobTitle("Push"));
        awaitJobs(1);
        assertEquals("two", sh(a, "log", "-r", "tip", "-T", "{desc}"));
    }

    @Test
    void rebaseTaskMovesTheSelectedBranchOntoHead() throws Exception {
        File r = repo("r", "base");
        write(r, "c1.txt", "c1\n");
        sh(r, "commit", "-A", "-m", "c1");
        sh(r, "update", "0");
        write(r, "c2.txt", "c2\n");
        sh(r, "commit", "-A", "-m", "c2");
        MercurialRepository repository = new DefaultRepositoryProvider().create(r);
        HgRevisionLog log = HgRevisionLog.open(new RepoHandle(r), repository);
        NodeId c1 = new NodeId(sh(r, "log", "-r", "desc(c1)", "-T", "{node}"));
        queue(r).submit(new RebaseTask(log, c1, true, repository.requireHead()), new JobTitle("Rebase to HEAD"));
        awaitJobs(1);
        assertEquals(sh(r, "log", "-r", "desc(c2)", "-T", "{node}"), sh(r, "log", "-r", "desc(c1)", "-T", "{p1.node}"));
        assertEquals("1", String.valueOf(sh(r, "heads", "-T", "x\n").split("\n").length));
    }

    private OperationQueue queue(File dir) {
        Shell window = new Shell(Display.getCurrent());
        return new OperationQueue(opener, new RepoHandle(dir), () -> window, new Out(), jobsDone::incrementAndGet);
    }

    private void awaitJobs(int count) {
        long end = System.currentTimeMillis() + 60000;
        while (jobsDone.get() < count && System.currentTimeMillis() < end) {
            if (!Display.getCurrent().readAndDispatch()) {
                Display.getCurrent().timerExec(50, () -> { });
                Display.getCurrent().sleep();
            }
        }
    }

    private File repo(String name, String message) throws Exception {
        sh(tmp, "init", name);
        File dir = new File(tmp, name);
        write(dir, "f.txt", message + "\n");
        sh(dir, "commit", "-A", "-m", message);
        return dir;
    }

    private static void write(File dir, String name, String content) throws IOException {
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String sh(File dir, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("hg"));
        command.addAll(List.of(args));
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
        new Env().configureEnvironment(builder.environment());
        Process process = builder.start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output.trim();
    }

    private static final class Env implements EnvironmentConfigurer {
        @Override
        public void configureEnvironment(@NotNull Map environment) {
            environment.put("HGRCPATH", "");
            environment.put("HGUSER", "test <test@example.org>");
        }

        @Override
        public void cleanupEnvironment(@NotNull Map environment) {
        }

        @NotNull
        @Override
        public CancelFlag processCommand(@NotNull CancelFlag command) {
            return command;
        }

        @Override
        public boolean usesPrompt() {
            return false;
        }

        @Override
        public void reset() {
        }
    }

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
