package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The log window's model on a repository made with hg: the heads of every branch, the history loaded to
 * the first commit in one visit, and the branch filter picking a branch's head.
 */
class LogModelTest {

    private File dir;

    @AfterEach
    void tearDown() throws IOException {
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    @Test
    void loadsHeadsHistoryAndBranchFilter() throws Exception {
        dir = Files.createTempDirectory("norterex-log").toFile();
        hg("init");
        commit("one");
        commit("two");
        hg("update", "-r", "0");
        commit("side");
        hg("branch", "feature");
        commit("feature");

        RepoHandle handle = new RepoHandle(dir);
        RepoSession session = new RepoSessionOpener(new HgExecutor(new File("hg"), new DirectExecutor(),
                (directory, hg, environment) -> new CleanEnvironment(), ExecutionHook.DEFAULT), new DefaultRepositoryProvider()).open(handle);
        HgLogModel model = new HgLogModel(new RepositoryEntry(handle, FilePath.ROOT));
        List<String> visited = new ArrayList<>();
        try {
            model.load(session, ProgressCallback.NONE, CancelFlag.NONE);
            CommitCache cache = model.getCache();
            Map<BranchKey, Collection<NodeId>> refs = cache.getRefs();
            assertEquals(2, refs.get(new BranchNode(new BookmarkName("default"))).size());
            assertEquals(List.of(node("feature")), List.copyOf(refs.get(new BranchNode(new BookmarkName("feature")))));

            model.addVisibleCommits(List.of(cache.getCurrentRef()));
            model.visitCommits(session, commit -> visited.add(commit.getText()));

            NodeSelector selector = new NodeSelector(repository -> "branch:feature");
            selector.setSource(cache);
            assertEquals(List.of(node("feature")), GraphNode2.keysOf(selector.selectFor(cache)));
        } finally {
            session.close();
        }
        assertEquals(List.of("feature", "side", "two", "one"), visited);
        assertEquals(4, model.getCache().getCount());
    }

    private NodeId node(String message) throws IOException {
        return new NodeId(hg("log", "-r", "desc('" + message + "')", "--template", "{node}"));
    }

    private void commit(String message) throws IOException {
        Files.write(new File(dir, message + ".txt").toPath(), message.getBytes(StandardCharsets.UTF_8));
        hg("commit", "-A", "-m", message);
    }

    private String hg(String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of("hg"));
        command.addAll(List.of(args));
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
        new CleanEnvironment().configureEnvironment(builder.environment());
        Process process = builder.start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            assertEquals(0, process.waitFor(), "hg " + String.join(" ", args) + ": " + output);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return output.trim();
    }

    private static final class DirectExecutor implements ExecutorConfig {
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
    }

    private static final class CleanEnvironment implements EnvironmentConfigurer {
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
}
