package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static norterex.SettingsWindows.hg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Mercurial jobs on repositories made in a temporary directory, running the installed hg with no
 * user or system configuration (HGRCPATH empty, HGUSER set).
 */
class HgJobsTest {

    private File tmp;
    private HgExecutor hg;
    private RepoSessionOpener opener;

    @BeforeEach
    void setUp() throws IOException {
        // A fresh directory for each test, removed in tearDown.
        tmp = Files.createTempDirectory("norterex-hg").toFile();
        hg = SettingsWindows.hgExecutor();
        opener = new RepoSessionOpener(hg, new DefaultRepositoryProvider());
    }

    @AfterEach
    void tearDown() throws IOException {
        try (Stream<Path> files = Files.walk(tmp.toPath())) {
            // Deepest paths first, so each directory is already empty when File.delete reaches it.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** The head, the tip and the commits' messages; the branches, tags and bookmarks show in the windows (WindowsTest). */
    @Test
    void readsHeadTipAndLog() throws Exception {
        File dir = init("repo");
        RepoSession session = opener.open(new RepoHandle(dir));
        File a = write(dir, "a.txt", "one\n");
        session.createAddCommand().add(List.of(a), new Output(), ProgressCallback.NONE);
        session.createCommitCommand().commit(List.of(a), "first", false, new Output(), ProgressCallback.NONE);
        NodeId first = session.getSession().requireHead();
        // hg tag commits .hgtags as rev 1, so after this the head is rev 1, not first.
        session.createTagCommand().createTag(new BookmarkName("v1"), first, false, false, new Output(), ProgressCallback.NONE);
        session.close();

        // Reopened so the reads come from a new session rather than the one that wrote.
        session = opener.open(new RepoHandle(dir));
        MercurialRepository repo = session.getSession();
        assertEquals(hg(dir.toPath(), "log", "-r", "0", "--template", "{node}"), first.getHash());
        assertEquals(hg(dir.toPath(), "log", "-r", ".", "--template", "{node}"), repo.requireHead().getHash());
        // History is linear, so the head and the tip are the same changeset.
        assertEquals(repo.requireHead(), repo.requireTip());
        assertEquals("first", repo.getChangesetInfo(0).getMessage());
        // Mercurial's tag commit message uses the first 12 hex digits of the tagged node.
        assertEquals("Added tag v1 for changeset " + first.getHash().substring(0, 12), repo.getChangesetInfo(1).getMessage());
        session.close();
    }

    @Test
    void shelvesAndUnshelves() throws Exception {
        File dir = committedRepo("repo", "a.txt", "one\n");
        RepoSession session = opener.open(new RepoHandle(dir));
        write(dir, "a.txt", "changed\n");
        ShelveCommand shelve = session.createShelveCommand();
        // Shelving reverts the working copy to the committed content.
        shelve.shelve("wip", false, new Output());
        assertEquals("one\n", read(dir, "a.txt"));
        List<ShelfInfo> shelves = shelve.listShelves();
        assertEquals(List.of("wip"), shelves.stream().map(ShelfInfo::getName).collect(Collectors.toList()));

        shelve.unshelve("wip", false, new Output());
        assertEquals("changed\n", read(dir, "a.txt"));
        assertTrue(shelve.listShelves().isEmpty());
    }

    @Test
    void mergeWithConflictShowsInMergeState() throws Exception {
        // Rev 1 "ours", then from rev 0 rev 2 "theirs". The working copy stays on rev 2 and merges
        // rev 1.
        File dir = committedRepo("repo", "a.txt", "base\n");
        write(dir, "a.txt", "ours\n");
        hg(dir.toPath(), "commit", "-m", "ours");
        String ours = hg(dir.toPath(), "log", "-r", ".", "--template", "{node}");
        hg(dir.toPath(), "update", "0");
        write(dir, "a.txt", "theirs\n");
        hg(dir.toPath(), "commit", "-m", "theirs");

        RepoSession session = opener.open(new RepoHandle(dir));
        Output out = new Output();
        session.createMergeCommand().merge(new NodeId(ours), false, out, ProgressCallback.NONE, CancelFlag.NONE);
        // Exit code 1 reaches the handler only through handleExitCodeOne.
        assertTrue(out.exitCodeOne, "hg merge reports unresolved files with exit code 1");
        MercurialRepository repo = session.getSession();
        assertTrue(repo.isMerging());
        org.tmatesoft.hg.repo.HgMergeState state = repo.getRepository().getMergeState();
        // Rereads the merge state from disk before the conflicts are listed.
        state.refresh();
        assertEquals(List.of("a.txt"), state.getConflicts().stream()
                .map(entry -> entry.getActualFile().toString()).collect(Collectors.toList()));
        assertTrue(read(dir, "a.txt").contains("<<<<<<<"));
    }

    @Test
    void fileHistoryFollowsRename() throws Exception {
        File dir = committedRepo("repo", "a.txt", "one\n");
        hg(dir.toPath(), "mv", "a.txt", "b.txt");
        hg(dir.toPath(), "commit", "-m", "rename");
        write(dir, "b.txt", "two\n");
        hg(dir.toPath(), "commit", "-m", "edit");

        RepoSession session = opener.open(new RepoHandle(dir));
        // Revisions 0 to 2: a.txt before the rename in rev 1, b.txt from then on.
        FileHistory history = FileHistory.of(session.getSession(), FilePath.of("b.txt"));
        assertEquals(FilePath.of("a.txt"), history.pathAt(0));
        assertEquals(FilePath.of("b.txt"), history.pathAt(1));
        assertEquals(FilePath.of("b.txt"), history.pathAt(2));
        assertFalse(new File(dir, "a.txt").exists());
    }

    /** A lock refused while another process holds the working directory's lock leaves none held: the next one takes it. */
    @Test
    void lockAfterARefusedLockTakesTheLock() throws Exception {
        File dir = committedRepo("repo", "a.txt", "one\n");
        MercurialRepository repo = opener.open(new RepoHandle(dir)).getSession();
        // A working-directory lock held by someone else, so lock() must refuse.
        File wlock = write(dir, ".hg/wlock", "elsewhere:1");
        assertThrows(RuntimeException.class, repo::lock);
        // Removing the file stands for the other holder releasing it. The refused attempt must not
        // have left a lock of its own.
        assertTrue(wlock.delete());
        repo.lock();
        assertTrue(wlock.exists());
        repo.unlock();
        assertFalse(wlock.exists());
    }

    private File init(String name) {
        File dir = new File(tmp, name);
        new InitCommand(hg, tmp).init(dir, new Output());
        return dir;
    }

    private File committedRepo(String name, String file, String content) throws Exception {
        File dir = init(name);
        write(dir, file, content);
        hg(dir.toPath(), "commit", "-A", "-m", "base");
        return dir;
    }

    private static File write(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static final class Output implements OutputHandler {
        final List<String> lines = new ArrayList<>();
        /**
         * Set only by handleExitCodeOne; never reset between commands.
         */
        boolean exitCodeOne;

        @Override
        public void onOutput(@NotNull String line) {
            lines.add(line);
        }

        @Override
        public void onMessage(@NotNull String line) {
            lines.add(line);
        }

        @Override
        public void handleExitCodeOne() {
            exitCodeOne = true;
        }
    }
}
