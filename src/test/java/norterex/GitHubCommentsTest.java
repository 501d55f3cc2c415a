package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.miratra.q.gui.GuiThread;
import com.miratra.shared.gui.ViewListener;
import com.sun.net.httpserver.HttpServer;
import norterex.stub.GitHubStandIn;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static norterex.SettingsWindows.answer;

/**
 * Add, edit and remove GitHub comments through the comment actions, against the GitHub stand-in, on a Git repository
 * whose origin is on github.com: on a commit, on a pull request, on a line of a commit's changes (at GitHub's patch
 * position).
 */
class GitHubCommentsTest {

    @TempDir
    File root;
    private File dir;
    private Git git;
    private RevCommit base;
    private GitHubStandIn standIn;
    private HttpServer server;
    private Display display;
    private StartupContext startup;
    /** The window the dialogs open over. */
    private Shell window;
    private GitHubCommentActions actions;

    @BeforeEach
    void setUp() throws Exception {
        AppInfo.initialize("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");
        display = Display.getDefault();
        GuiThread.setDisplay(display);
        dir = new File(root, "proj");
        git = Git.init().setDirectory(dir).setInitialBranch("main").call();
        StoredConfig config = git.getRepository().getConfig();
        config.setString("remote", "origin", "url", "https://github.com/alice/proj.git");
        config.save();
        base = commit(lines(-1), "twenty lines");
        standIn = new GitHubStandIn(30).addToken("t0ken", "alice");
        server = standIn.start(0);
        startup = new SettingsWindows(root).context(display);
        GitHubPullRequestsTest.enterAccount(startup, server);
        window = new Shell(display);
        ProgressMonitor monitor = () -> window;
        actions = new GitHubCommentActions(new GitProjectServices(monitor), new TaskRunner(dir, monitor, new OutputLog(), () -> {
        }), new TreeActionContext(new RepoHandle(dir)));
    }

    @AfterEach
    void tearDown() {
        actions.taskRunner.shutdown();
        window.dispose();
        server.stop(0);
        git.close();
    }

    @Test
    void commentOnCommitOnPullRequestAndOnALineOfItsChangesThenEditAndDeleteThat() throws Exception {
        RevCommit feature = commit(lines(1), "change line 2");
        standIn.addRepository("alice/proj", "main=" + base.name(), "feature=" + feature.name());
        standIn.addPullRequest("alice/proj", "alice:feature", "main", "bob", "Change line 2");
        RevCommit local = fetchedPullRequest(1, feature);

        Shell log = openLog();
        Shell dialogsOver = window;
        window = log;
        try {
            addGitHubComment(log, base, "Looks **good**");
            List<JSONObject> onCommit = waitFor("comments", 1);
            assertEquals(base.name(), onCommit.get(0).get("commit_id"));
            assertEquals("Looks **good**", onCommit.get(0).get("body"));

            addGitHubComment(log, local, "Please rebase");
            List<JSONObject> onPull = waitFor("issues/comments", 1);
            assertTrue(((String) onPull.get(0).get("issue_url")).endsWith("/repos/alice/proj/issues/1"));
            assertEquals(1, standIn.getComments("alice/proj", "comments").size(), "nothing went to the commit");
            showDetails(log, local, "\nPlease rebase\n");

            // the details of the pull request's commit (once its pull request is read): its changes; the menu on line 2
            StyledText details = showDetails(log, local, "\n+line 2 changed\n");
            answer(window, "Add Comment", dialog -> SettingsWindows.find(dialog, Text.class, null).setText("Why?"));
            detailsMenu(details, "+line 2 changed", "Add GitHub Comment");
            JSONObject review = waitFor("pulls/comments", 1).get(0);
            assertEquals(3L, review.get("position"));
            assertEquals(feature.name(), review.get("commit_id"));

            // read again, the comment shows below its line; its menu: Edit Comment, Delete Comment
            showDetails(log, local, "\n+line 2 changed\na.txt:2 alice commented");
            answer(window, "Edit Comment", dialog -> {
                Text text = SettingsWindows.find(dialog, Text.class, null);
                assertEquals("Why?", text.getText());
                text.setText("Why not line 3?");
            });
            detailsMenu(details, "\nWhy?", "Edit Comment");
            pumpUntil(() -> "Why not line 3?".equals(standIn.getComments("alice/proj", "pulls/comments").get(0).get("body")));
            showDetails(log, local, "\nWhy not line 3?\n");
            answer(window, "Delete", null);
            detailsMenu(details, "\nWhy not line 3?", "Delete Comment");
            pumpUntil(() -> standIn.getComments("alice/proj", "pulls/comments").isEmpty());
            assertEquals(List.of("Looks **good**"), standIn.getComments("alice/proj", "comments").stream().map(c -> c.get("body")).toList());
        } finally {
            window = dialogsOver;
            log.dispose();
        }
    }

    @Test
    void lineCommentGoesToItsPatchPositionOnlyOnAChangedLineOfAPullRequest() throws Exception {
        RevCommit twoHunks = commit(lines(1, 17), "change lines 2 and 18");
        git.checkout().setName(base.name()).call();
        RevCommit feature = commit(lines(1), "change line 2");
        standIn.addRepository("alice/proj", "main=" + twoHunks.name(), "feature=" + feature.name());
        standIn.addPullRequest("alice/proj", "alice:feature", "main", "bob", "Change line 2");
        RevCommit local = fetchedPullRequest(1, feature);

        addLineComment(twoHunks, 17, "on line 18");
        JSONObject comment = waitFor("comments", 1).get(0);
        assertEquals("a.txt", comment.get("path"));
        // the first hunk's 5 lines after its header, the second header, its lines up to the added line 18
        assertEquals(12L, comment.get("position"));

        CommentModel repository = GitHubSupport.findRepositories(dir, "github.com").getRepositories().get(0);
        actions.setPullRequests(List.of(new PullRequestParser(openService(repository).getPullRequest(1), repository)));
        // on a pull request's commit, a line that the pull request does not change
        RepositoryException outside = assertThrows(RepositoryException.class, () -> lineCommentOperation(local, 9, "not changed")
                .run((ReviewSnapshotProvider) c -> new ReviewSnapshot(c.getFile()), new TaskRunner.Job(new OutputLog()),
                        new TaskRunner.Job(new OutputLog()), ProgressCallback.NONE, new CancelFlag()));
        assertEquals("Can't add pull request comment at selected location.", outside.getMessage());
    }

    @Test
    void aRemovedViewListenerIsToldNoMoreChanges() {
        PullRequestSupport store = new PullRequestSupport();
        GitProjectServices services = new GitProjectServices(() -> window);
        GitHubCommentsProvider provider = new GitHubCommentsProvider(store, new GraphLoader(LogSource.of(new RepoHandle(dir), FilePath.ROOT), null, true, store),
                services, new JobContext("GitHub", new OutputLog(), actions.taskRunner, () -> window), GitHubSupport.getAccount(), new SessionContext(services));
        List<Object> told = new ArrayList<>();
        ViewListener listener = told::add;
        provider.addListener(listener);
        store.setFilter("a");
        provider.removeListener(listener);
        store.setFilter("b");
        assertEquals(List.of(provider), told);
    }

    /** The log window's commits' menu: Add GitHub Comment on the commit's row; the dialog gets the text, Add Comment sends it. */
    private void addGitHubComment(Shell log, RevCommit commit, String text) {
        Table table = SettingsWindows.find(log, Table.class, null);
        for (int i = 0; i < table.getItemCount(); i++) {
            if (commit.name().startsWith(table.getItem(i).getText(0))) {
                table.setSelection(i);
            }
        }
        answer(window, "Add Comment", dialog -> SettingsWindows.find(dialog, Text.class, null).setText(text));
        table.getMenu().notifyListeners(SWT.Show, new Event());
        MenuItem item = table.getMenu().getItem(0);
        assertEquals("Add GitHub Comment...", item.getText());
        assertTrue(item.getEnabled());
        item.notifyListeners(SWT.Selection, new Event());
    }

    /** Selects the commit's row of the log (again after a reload) until its details hold the text. */
    private StyledText showDetails(Shell log, RevCommit commit, String text) throws InterruptedException {
        Table table = SettingsWindows.find(log, Table.class, null);
        StyledText details = SettingsWindows.find(log, StyledText.class, null);
        pumpUntil(() -> {
            int selected = table.getSelectionIndex();
            if (selected >= 0 && table.getItem(selected).getText(1).startsWith("#1:") && details.getText().contains(text)) {
                return true;
            }
            for (int i = 0; i < table.getItemCount(); i++) {
                if (commit.name().startsWith(table.getItem(i).getText(0))) {
                    table.setSelection(i);
                    table.notifyListeners(SWT.Selection, new Event());
                }
            }
            return false;
        });
        return details;
    }

    /** The details' context menu clicked on the line with the text: the entry chosen. */
    private static void detailsMenu(StyledText details, String text, String entry) {
        Point at = details.toDisplay(details.getLocationAtOffset(details.getText().indexOf(text) + 1));
        Event click = new Event();
        click.x = at.x;
        click.y = at.y + 1;
        details.notifyListeners(SWT.MenuDetect, click);
        Arrays.stream(details.getMenu().getItems()).filter(item -> item.getText().equals(entry)).findFirst()
                .orElseThrow(() -> new AssertionError(Arrays.stream(details.getMenu().getItems()).map(MenuItem::getText).toList().toString()))
                .notifyListeners(SWT.Selection, new Event());
    }

    /** The log window on the repository, as --log opens it. */
    private Shell openLog() throws InterruptedException {
        List<Shell> before = List.of(display.getShells());
        new StartupRunner(null, OpenMode.log, dir.getPath(), ProgressCallback.NONE, startup, display, new boolean[1], null, null, null, null).run();
        Shell[] log = new Shell[1];
        pumpUntil(() -> {
            for (Shell shell : display.getShells()) {
                Table table = SettingsWindows.find(shell, Table.class, null);
                if (!before.contains(shell) && shell.isVisible() && table != null && table.getItemCount() > 0) {
                    log[0] = shell;
                }
            }
            return log[0] != null;
        });
        return log[0];
    }

    /** Add GitHub Comment on a line (0-based) of the commit's a.txt. */
    private void addLineComment(RevCommit commit, int line, String text) throws Exception {
        answer(window, "Add Comment", dialog -> SettingsWindows.find(dialog, Text.class, null).setText(text));
        new AddCommentTask(actions, "Add GitHub Comment", GitHubSupport.findRepositories(dir, "github.com"), () -> window,
                new NodeId(commit.name()), line, FilePath.of("a.txt"), actions.repository).execute();
    }

    private PullRequestCommentOperation lineCommentOperation(RevCommit commit, int line, String text) {
        return new PullRequestCommentOperation(new NodeId(commit.name()), line, FilePath.of("a.txt"), text, actions.repository,
                GitHubSupport.findRepositories(dir, "github.com").getRepositories().get(0), SetConsumer.NONE, actions.context, actions, () -> window);
    }

    private ReviewService openService(CommentModel repository) {
        return GitHubSupport.openReviewService(true, actions.context, actions.repository, repository, () -> window).getService();
    }

    /** The pull request's commit as fetching it makes it: the merge of its head into its base, at refs/pulls/N. */
    private RevCommit fetchedPullRequest(int number, RevCommit head) throws Exception {
        git.checkout().setName(base.name()).call();
        RevCommit merge = git.getRepository().parseCommit(git.merge().include(head).setFastForward(MergeCommand.FastForwardMode.NO_FF)
                .setMessage("Pull Request #" + number).call().getNewHead());
        RefUpdate update = git.getRepository().updateRef("refs/pulls/" + number);
        update.setNewObjectId(merge);
        update.forceUpdate();
        return merge;
    }

    /** Twenty lines, those of the given 0-based indexes changed. */
    private static String lines(int... changed) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            int index = i;
            text.append("line ").append(i + 1).append(java.util.Arrays.stream(changed).anyMatch(c -> c == index) ? " changed" : "").append('\n');
        }
        return text.toString();
    }

    private RevCommit commit(String text, String message) throws Exception {
        Files.writeString(new File(dir, "a.txt").toPath(), text);
        git.add().addFilepattern("a.txt").call();
        return git.commit().setMessage(message).setAuthor("Alice", "alice@example.org").setCommitter("Alice", "alice@example.org").call();
    }

    private List<JSONObject> waitFor(String kind, int count) throws InterruptedException {
        return waitFor("alice/proj", kind, count);
    }

    private List<JSONObject> waitFor(String repository, String kind, int count) throws InterruptedException {
        pumpUntil(() -> standIn.getComments(repository, kind).size() >= count);
        return standIn.getComments(repository, kind);
    }

    private void pumpUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertEquals(List.of(), failures);
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }

    private final List<String> failures = new ArrayList<>();

    /** A job's failure is kept (and keeps the error dialog, which a test can't close, from opening). */
    private final class OutputLog implements OutputHandler {
        @Override
        public void onOutput(String line) {
        }

        @Override
        public void onMessage(String line) {
            if (line.contains(" failed: ")) {
                failures.add(line);
                throw new IllegalStateException(line);
            }
        }

        @Override
        public void handleExitCodeOne() {
        }
    }
}
