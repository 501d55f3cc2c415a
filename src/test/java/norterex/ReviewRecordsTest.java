package norterex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.lib.TreeFormatter;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static norterex.SettingsWindows.answer;
import static norterex.SettingsWindows.find;
import static norterex.SettingsWindows.findAll;
import static norterex.SettingsWindows.pumpUntil;
import static norterex.SettingsWindows.start;
import static norterex.SettingsWindows.waitForShell;

/**
 * The pull requests a Git repository keeps in its review records (refs/norterex/review): nothing in the first commit
 * creates one, so each test stores a record the way the code reads it, then runs the project window's Pull Requests
 * section and its menu on it. Runs under a display.
 */
class ReviewRecordsTest {

    @Test
    void aStoredPullRequestIsListedAndCloseMarksItClosed(@TempDir Path dir) throws Exception {
        Fixture fixture = new Fixture(dir);
        runAction(dir, "&Close...", "Close", dialog -> find(dialog, Text.class).setText("Merged elsewhere."), shell -> {
            TreeItem section = findSection(shell);
            assertEquals("Pull Requests (1)", section.getText());
            assertEquals("(?2) feature \u21d2 main: Add the feature", section.getItem(0).getText());
        }, () -> load(dir).getTitleJob().isClosed());
        try (Repository repository = Git.open(dir.toFile()).getRepository()) {
            RepositoryContext context = new RepositoryContext(repository.getWorkTree(), repository.getDirectory());
            // The local tree of the review records as it is now.
            norterex.Tree tree = TreeHandle.LOCAL.snapshot(context);
            List<RepositoryKey> comments = new TreeStore(tree).getComments(RevisionKey.of("feature"));
            assertEquals(1, comments.size());
            assertEquals("Merged elsewhere.", comments.get(0).getKind().getDescription());
            assertEquals("true", comments.get(0).getKind().getValue("closed"));
            // The author comes from the repository config set by the fixture, not from the
            // record's author.
            assertEquals("tester <t@example.org>", comments.get(0).getKind().getValue("author"));
            context.release();
        }
        // Closing leaves the source head as it was.
        assertEquals(fixture.featureHead, load(dir).getTitleJob().getSourceHead());
    }

    @Test
    void editChangesItsTitleAndAssignees(@TempDir Path dir) throws Exception {
        Fixture fixture = new Fixture(dir);
        runAction(dir, "&Edit...", "Edit", dialog -> {
            List<Text> texts = findAll(dialog, Text.class);
            texts.get(0).setText("Better title\n\nMore words.");
            texts.get(1).setText("tester");
        }, null, () -> load(dir).getTitleJob().getTitle().equals("Better title"));
        PullRequestSummary pullRequest = load(dir);
        assertEquals("Better title\n\nMore words.", pullRequest.getSourceKey().getKind().getDescription());
        // The entered name "tester" is expected to be stored as the config user's email.
        assertEquals(List.of("t@example.org"), pullRequest.getTitleJob().getAssignees());
        // Editing keeps a single key for the pull request.
        assertEquals(1, pullRequest.getRepositoryKeys().size());
        assertTrue(pullRequest.isAssignedToMe());
        // Only the assignees and the description change; every other line of the record stays byte
        // for byte.
        assertEquals(fixture.record.replace("bob@example.org,jane@example.org", "t@example.org").replace("Add the feature\n\nIt adds b.txt.", "Better title\n\nMore words."),
                new String(readRecord(dir, pullRequest.getSourceKey()), StandardCharsets.UTF_8), "every other line kept");
    }

    @Test
    void integrateMergesItsSourceIntoItsTarget(@TempDir Path dir) throws Exception {
        Fixture fixture = new Fixture(dir);
        try (Git git = Git.open(dir.toFile())) {
            // Main gets its own commit, so integrating cannot fast-forward and must produce a
            // merge commit.
            Files.writeString(dir.resolve("c.txt"), "on main\n");
            git.add().addFilepattern("c.txt").call();
            git.commit().setMessage("main moves on").call();
        }
        runAction(dir, "&Integrate...", "Integrate", null, null, () -> load(dir).getTitleJob().isClosed());
        try (Git git = Git.open(dir.toFile()); RevWalk walk = new RevWalk(git.getRepository())) {
            RevCommit main = walk.parseCommit(git.getRepository().resolve("refs/heads/main"));
            assertEquals(2, main.getParentCount());
            // The second parent is the feature head that was merged in.
            assertEquals(ObjectIds.toObjectId(fixture.featureHead), main.getParent(1).getId());
            assertTrue(main.getFullMessage().startsWith("Merge branch 'feature' into main"), main.getFullMessage());
            assertEquals("refs/heads/main", git.getRepository().getFullBranch());
            // b.txt in the work tree shows the checkout of main was updated by the merge.
            assertTrue(Files.exists(dir.resolve("b.txt")));
        }
    }

    @Test
    void fetchRecordsTheSourcesNewHeadThenIntegrateMergesIt(@TempDir Path dir) throws Exception {
        Path work = dir.resolve("work");
        new Fixture(work);
        Path origin = dir.resolve("origin.git");
        Path other = dir.resolve("other");
        // A bare clone of work serves as the remote.
        Git.cloneRepository().setURI(work.toUri().toString()).setDirectory(origin.toFile()).setBare(true).call().close();
        NodeId pushed;
        try (Git git = Git.cloneRepository().setURI(origin.toUri().toString()).setDirectory(other.toFile()).setBranch("feature").call()) {
            Files.writeString(other.resolve("b.txt"), "b, reviewed\n");
            git.add().addFilepattern("b.txt").call();
            // A new feature commit pushed to origin, which work does not have yet.
            pushed = ObjectIds.toNodeId(git.commit().setMessage("after review").setAuthor("tester", "t@example.org").setCommitter("tester", "t@example.org").call());
            git.push().call();
        }
        try (Git git = Git.open(work.toFile())) {
            // Work has no remote until this point, so only now can Fetch reach origin.
            git.remoteAdd().setName("origin").setUri(new org.eclipse.jgit.transport.URIish(origin.toUri().toString())).call();
        }
        // Fetch opens no dialog: with a null button the pressed flag starts as true.
        runAction(work, "&Fetch", null, null, null, () -> pushed.equals(load(work).getTitleJob().getSourceHead()));
        PullRequestData data = load(work).getTitleJob();
        assertTrue(data.getHeads().contains(pushed) && data.getReachableHeads().contains(pushed), data.getHeads().toString());
        try (Repository repository = Git.open(work.toFile()).getRepository()) {
            RepositoryContext context = new RepositoryContext(repository.getWorkTree(), repository.getDirectory());
            List<RepositoryKey> comments = new TreeStore(TreeHandle.LOCAL.snapshot(context)).getComments(RevisionKey.of("feature"));
            // The comment added by Fetch holds the remote ref it read.
            assertEquals("refs/remotes/origin/feature", comments.get(0).getKind().getDescription());
            context.release();
        }
        // the local feature is behind the fetched one, not diverged from it
        runAction(work, "&Integrate...", "Integrate", null, null, () -> load(work).getTitleJob().isClosed());
        try (Git git = Git.open(work.toFile()); RevWalk walk = new RevWalk(git.getRepository())) {
            // The fetched commit must be reachable from main after the merge.
            assertTrue(walk.isMergedInto(walk.parseCommit(ObjectIds.toObjectId(pushed)), walk.parseCommit(git.getRepository().resolve("refs/heads/main"))));
        }
    }

    /** The fields of a stored record read back as stored: lists split at commas, and saved again unchanged. */
    @Test
    void aRecordsFieldsReadBackAsStored(@TempDir Path dir) throws Exception {
        Fixture fixture = new Fixture(dir);
        PullRequestData data = load(dir).getTitleJob();
        assertEquals(RefName.branch("main"), data.getTarget());
        // Heads keep their stored order: feature head, then first commit.
        assertEquals(List.of(fixture.featureHead, fixture.firstCommit), data.getHeads());
        assertEquals(List.of(fixture.featureHead), data.getReachableHeads());
        assertEquals(List.of("bob@example.org", "jane@example.org"), data.getAssignees());
        assertEquals("Jane Doe <jane@example.org>", data.getCommit().getAuthor());
        assertEquals("Add the feature", data.getTitle());

        try (Repository repository = Git.open(dir.toFile()).getRepository()) {
            RepositoryContext context = new RepositoryContext(repository.getWorkTree(), repository.getDirectory());
            norterex.Tree tree = TreeHandle.LOCAL.snapshot(context);
            new PullRequestStore(tree).save(data);
            tree.commit(new PersonIdent("tester", "t@example.org"), "saved again");
            context.release();
        }
        PullRequestSummary again = load(dir);
        // Saving the loaded data again reproduces the stored record exactly.
        assertEquals(fixture.record, new String(readRecord(dir, again.getSourceKey()), StandardCharsets.UTF_8));

        // A target-head that is not a valid id means the record is not loaded at all.
        storeRecord(dir, fixture.record.replace("target-head: ", "target-head: x"));
        assertNull(loadOrNull(dir));
    }

    /** A repository with main and a branch feature, and a pull request from feature to main in its review records. */
    private static final class Fixture {
        final NodeId firstCommit;
        final NodeId featureHead;
        final String record;

        Fixture(Path dir) throws Exception {
            try (Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call()) {
                StoredConfig config = git.getRepository().getConfig();
                config.setString("user", null, "name", "tester");
                config.setString("user", null, "email", "t@example.org");
                config.setBoolean("pull", null, "rebase", false);
                config.save();
                Files.writeString(dir.resolve("a.txt"), "a\n");
                git.add().addFilepattern("a.txt").call();
                firstCommit = ObjectIds.toNodeId(git.commit().setMessage("first").call());
                git.checkout().setCreateBranch(true).setName("feature").call();
                Files.writeString(dir.resolve("b.txt"), "b\n");
                git.add().addFilepattern("b.txt").call();
                featureHead = ObjectIds.toNodeId(git.commit().setMessage("feature work").call());
                // Back on main, so feature exists only as a branch ref.
                git.checkout().setName("main").call();
            }
            // A blank line separates the header fields from the description, whose first line is
            // the title.
            record = "author: Jane Doe <jane@example.org>\n"
                    + "date: 2026-01-02T03:04:05Z\n"
                    + "target: refs/heads/main\n"
                    + "heads: " + featureHead + "," + firstCommit + "\n"
                    + "heads-reachable: " + featureHead + "\n"
                    + "target-head: " + firstCommit + "\n"
                    + "source-head: " + featureHead + "\n"
                    + "assignees: bob@example.org,jane@example.org\n"
                    + "\n"
                    + "Add the feature\n\nIt adds b.txt.";
            // Stored after the commits, so every id in the record names an existing commit.
            storeRecord(dir, record);
        }
    }

    /** Commits the tree pull-requests/feature/&lt;blob id&gt; = {@code record} on the review records' ref. */
    private static void storeRecord(Path dir, String record) throws Exception {
        try (Repository repository = Git.open(dir.toFile()).getRepository(); ObjectInserter inserter = repository.newObjectInserter()) {
            ObjectId blob = inserter.insert(Constants.OBJ_BLOB, record.getBytes(StandardCharsets.UTF_8));
            ObjectId tree = blob;
            // Trees are built innermost first: the blob is named by its own id, inside feature,
            // inside pull-requests; only the first entry is a file.
            for (String name : new String[] {blob.name(), "feature", "pull-requests"}) {
                TreeFormatter formatter = new TreeFormatter();
                formatter.append(name, tree == blob ? FileMode.REGULAR_FILE : FileMode.TREE, tree);
                tree = inserter.insert(formatter);
            }
            CommitBuilder commit = new CommitBuilder();
            commit.setTreeId(tree);
            commit.setAuthor(new PersonIdent("Jane Doe", "jane@example.org"));
            commit.setCommitter(new PersonIdent("Jane Doe", "jane@example.org"));
            commit.setMessage("pull request");
            ObjectId id = inserter.insert(commit);
            // Flushed before the ref update, so the ref never points at a missing object.
            inserter.flush();
            RefUpdate update = repository.updateRef("refs/norterex/review");
            update.setNewObjectId(id);
            // The commit has no parent and the update is forced, so each store replaces all
            // earlier records with this one.
            update.forceUpdate();
        }
    }

    private static byte[] readRecord(Path dir, RepositoryKey key) throws Exception {
        try (Repository repository = Git.open(dir.toFile()).getRepository()) {
            RepositoryContext context = new RepositoryContext(repository.getWorkTree(), repository.getDirectory());
            byte[] content = TreeHandle.LOCAL.snapshot(context).read(key.getPath().getPath());
            // The context is released before the content is returned.
            context.release();
            return content;
        }
    }

    private static PullRequestSummary load(Path dir) {
        PullRequestSummary pullRequest = loadOrNull(dir);
        assertTrue(pullRequest != null, "no pull request");
        return pullRequest;
    }

    private static PullRequestSummary loadOrNull(Path dir) {
        ReviewSnapshot snapshot = new ReviewSnapshot(dir.toFile());
        try {
            List<PullRequestSummary> all = new PullRequestStore(TreeHandle.LOCAL.snapshot(snapshot.getContext())).load(snapshot.getContext());
            // Only the first pull request is returned; null when there are none.
            return all.isEmpty() ? null : all.get(0);
        } finally {
            snapshot.close();
        }
    }

    /**
     * Opens the project window, selects the pull request, checks the window, runs the menu item, fills and confirms
     * the dialog it opens (if any) and waits until the job is done.
     */
    private static void runAction(Path dir, String menuItem, String button, Consumer<Shell> fill, Consumer<Shell> check, BooleanSupplier done)
            throws Exception {
        Display display = Display.getDefault();
        Shell window = waitForShell(display, start(OpenMode.project, dir.toString()));
        try {
            // The section fills after the window opens; the wait ends once it holds exactly one
            // pull request.
            pumpUntil(display, () -> findSection(window) != null && findSection(window).getItemCount() == 1);
            if (check != null) {
                check.accept(window);
            }
            Tree tree = findSection(window).getParent();
            tree.setSelection(findSection(window).getItem(0));
            tree.notifyListeners(SWT.Selection, new Event());
            // The answer is armed before the menu item is selected, which may not return until its
            // dialog closes.
            boolean[] pressed = button == null ? new boolean[] {true} : answer(window, button, fill);
            Menu menu = tree.getMenu();
            // A Show event first, so that the menu's items are built before they are searched.
            menu.notifyListeners(SWT.Show, new Event());
            Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(menuItem)).findFirst().get().notifyListeners(SWT.Selection, new Event());
            pumpUntil(display, () -> pressed[0]);
            pumpUntil(display, done);
        } finally {
            window.dispose();
        }
    }

    /** The Pull Requests section of the branches view. */
    private static TreeItem findSection(Shell window) {
        // The first top-level item in any tree whose text starts with "Pull Requests"; null until
        // the section exists.
        return findAll(window, Tree.class).stream().flatMap(tree -> Arrays.stream(tree.getItems()))
                .filter(i -> i.getText().startsWith("Pull Requests")).findFirst().orElse(null);
    }
}
