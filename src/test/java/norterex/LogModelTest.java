package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static norterex.SettingsWindows.hg;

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
import java.util.stream.Stream;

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
            // Children sort before their parents in reverse order, so each directory is already
            // empty when it is deleted; File.delete returns false on a non-empty directory and
            // would leave it behind.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    @Test
    void loadsHeadsHistoryAndBranchFilter() throws Exception {
        dir = Files.createTempDirectory("norterex-log").toFile();
        hg(dir.toPath(), "init");
        commit("one");
        commit("two");
        // Going back to revision 0 before committing "side" makes a second head on default beside
        // "two".
        hg(dir.toPath(), "update", "-r", "0");
        commit("side");
        // The branch name takes effect with the next commit, so only "feature" is on the feature
        // branch.
        hg(dir.toPath(), "branch", "feature");
        commit("feature");

        RepoHandle handle = new RepoHandle(dir);
        RepoSession session = new RepoSessionOpener(SettingsWindows.hgExecutor(), new DefaultRepositoryProvider()).open(handle);
        HgLogModel model = new HgLogModel(new RepositoryEntry(handle, FilePath.ROOT));
        List<String> visited = new ArrayList<>();
        try {
            model.load(session, ProgressCallback.NONE, CancelFlag.NONE);
            CommitCache cache = model.getCache();
            Map<BranchKey, Collection<NodeId>> refs = cache.getRefs();
            // Default has two heads, "two" and "side"; feature has one.
            assertEquals(2, refs.get(new BranchNode(new BookmarkName("default"))).size());
            assertEquals(List.of(node("feature")), List.copyOf(refs.get(new BranchNode(new BookmarkName("feature")))));

            model.addVisibleCommits(List.of(cache.getCurrentRef()));
            // One visit walks from the current head down to the first commit across both branches,
            // newest first.
            model.visitCommits(session, commit -> visited.add(commit.getText()));

            NodeSelector selector = new NodeSelector(repository -> "branch:feature");
            selector.setSource(cache);
            assertEquals(List.of(node("feature")), GraphNode2.keysOf(selector.selectFor(cache)));
        } finally {
            session.close();
        }
        // Checked after the session is closed: the visitor has already collected every commit by
        // then.
        assertEquals(List.of("feature", "side", "two", "one"), visited);
        assertEquals(4, model.getCache().getCount());
    }

    private NodeId node(String message) throws Exception {
        // desc() matches by message, and each message in this repository is unique.
        return new NodeId(hg(dir.toPath(), "log", "-r", "desc('" + message + "')", "--template", "{node}"));
    }

    private void commit(String message) throws Exception {
        Files.write(new File(dir, message + ".txt").toPath(), message.getBytes(StandardCharsets.UTF_8));
        hg(dir.toPath(), "commit", "-A", "-m", message);
    }
}
