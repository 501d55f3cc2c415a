package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static norterex.SettingsWindows.find;
import static norterex.SettingsWindows.pumpUntil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import com.miratra.q.gui.GuiThread;
import com.sun.net.httpserver.HttpServer;
import norterex.stub.GitHubStandIn;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pull-request actions of the Git log window's commit menu against the GitHub stand-in. alice/proj on GitHub is
 * the local repository's origin; bob/proj is a fork of it whose branch feature is pull request #1 into main. The
 * GitHub URLs of bob's fork are fetched from a repository on disk ({@code url.<dir>.insteadOf}), where bob's remote
 * also fetched feature from.
 */
class GitHubPullRequestActionsTest {

    @TempDir
    Path dir;
    private GitHubStandIn standIn;
    private HttpServer server;
    private Git git;
    private RevCommit first;
    private RevCommit feature;

    @BeforeEach
    void setUp() throws Exception {
        // The local repository is in work, and hub holds bob's fork on disk.
        git = Git.init().setDirectory(dir.resolve("work").toFile()).setInitialBranch("main").call();
        first = commit("a.txt", "first");
        git.checkout().setCreateBranch(true).setName("feature").call();
        // feature adds b.txt on top of first.
        feature = commit("b.txt", "on feature");
        git.checkout().setName("main").call();
        File bob = dir.resolve("hub/bob/proj.git").toFile();
        Git.init().setBare(true).setDirectory(bob).call().close();
        // bob's fork gets main and feature through a file URI.
        git.push().setRemote(bob.toURI().toString()).add("feature").add("main").call();
        // Force is needed because feature is not merged into main. Afterwards the log labels that
        // commit only bob/feature.
        git.branchDelete().setBranchNames("feature").setForce(true).call();
        StoredConfig config = git.getRepository().getConfig();
        config.setString("remote", "origin", "url", "https://github.com/alice/proj.git");
        config.setString("remote", "bob", "url", "https://github.com/bob/proj.git");
        config.setString("remote", "bob", "fetch", "+refs/heads/*:refs/remotes/bob/*");
        config.setString("url", dir.resolve("hub/bob").toUri().toString(), "insteadOf", "https://github.com/bob/");
        config.save();
        // This fetch gives refs/remotes/bob/main and refs/remotes/bob/feature.
        git.fetch().setRemote("bob").call();
        // origin/main is set directly, because origin on github.com is never fetched.
        setRef("refs/remotes/origin/main", first);

        standIn = new GitHubStandIn(30).addToken("t0ken", "alice")
                .addRepository("alice/proj", "main=" + first.name())
                .addFork("bob/proj", "alice/proj", "main=" + first.name(), "feature=" + feature.name());
        // Pull request #1 takes bob's feature into alice's main.
        standIn.addPullRequest("alice/proj", "bob:feature", "main", "bob", "Add b");
        server = standIn.start(0);
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
        git.close();
    }

    @Test
    void fetchPullRequestLocallyThenDropItsLocalData() throws Exception {
        Shell log = openLog();
        try {
            runCommitMenu(log, "bob/feature", "&Fetch Pull Request", null, null);
            // The fetch makes a merge commit, so the wait lasts until the ref exists and is not
            // feature itself.
            pumpUntil(log.getDisplay(), () -> ref("refs/pulls/1") != null && !feature.equals(ref("refs/pulls/1")));
            RevCommit fetched = parse(ref("refs/pulls/1"));
            assertEquals("Pull Request #1: Add b", fetched.getFullMessage());
            // The merge's parents are first and feature, in that order.
            assertEquals(List.of(first, feature), Arrays.asList(fetched.getParents()));
            // feature only adds b.txt on top of first, so the merge has feature's tree.
            assertEquals(feature.getTree(), fetched.getTree());

            runCommitMenu(log, "bob/feature", "&Drop Local Data", null, "Drop");
            pumpUntil(log.getDisplay(), () -> ref("refs/pulls/1") == null);
            assertNotNull(ref("refs/remotes/bob/feature"), "only the pull request's ref is dropped");
        } finally {
            log.dispose();
        }
    }

    @Test
    void mergePullRequestOnTheServer() throws Exception {
        Shell log = openLog();
        try {
            runCommitMenu(log, "bob/feature", "&Merge Pull Request...", dialog -> {
                // Selects only this radio button.
                click(dialog, "Merge on GitHub Server");
                find(dialog, Text.class).setText("Reviewed.");
            }, "Merge");
            pumpUntil(log.getDisplay(), () -> Boolean.TRUE.equals(standIn.getPullRequest("alice/proj", 1).get("merged")));
            assertEquals("closed", standIn.getPullRequest("alice/proj", 1).get("state"));
        } finally {
            log.dispose();
        }
    }

    @Test
    void mergePullRequestLocally() throws Exception {
        Shell log = openLog();
        try {
            runCommitMenu(log, "bob/feature", "&Merge Pull Request...", null, "Merge");
            // Done when refs/pulls/1 and the branch pulls/1 point at the same commit.
            pumpUntil(log.getDisplay(), () -> ref("refs/pulls/1") != null && ref("refs/pulls/1").equals(ref("refs/heads/pulls/1")));
            assertEquals("pulls/1", branch(), "the pull request's commit is merged onto origin/main in a new branch");
            // b.txt is in the working tree, so the merge was checked out.
            assertTrue(Files.exists(dir.resolve("work/b.txt")));
            // A local merge leaves the pull request open on the server.
            assertEquals("open", standIn.getPullRequest("alice/proj", 1).get("state"));
        } finally {
            log.dispose();
        }
    }

    @Test
    void createPullRequestFromTheForkToItsParent() throws Exception {
        // topic starts at main, which is on first.
        git.checkout().setCreateBranch(true).setName("topic").call();
        RevCommit topic = commit("c.txt", "topic");
        // This sets the ref as if topic were on origin, without a push.
        setRef("refs/remotes/origin/topic", topic);
        // Here the roles are swapped: bob/proj is the parent, and alice/proj, the origin, is its
        // fork holding topic.
        GitHubStandIn forked = new GitHubStandIn(30).addToken("t0ken", "alice").addRepository("bob/proj", "main=" + first.name())
                .addFork("alice/proj", "bob/proj", "main=" + first.name(), "topic=" + topic.name());
        server.stop(0);
        standIn = forked;
        server = standIn.start(0);
        Shell log = openLog();
        try {
            runCommitMenu(log, "topic", "&Create Pull Request...", dialog -> {
                // The target repository defaults to the parent.
                assertEquals("bob/proj", find(dialog, Combo.class).getText());
                // Children 3, 5 and 7 of the combo's parent are the branch, title and body fields,
                // so a change in the dialog's layout shifts these indexes.
                Combo branch = (Combo) find(dialog, Combo.class).getParent().getChildren()[3];
                branch.setText("main");
                Control[] fields = find(dialog, Combo.class).getParent().getChildren();
                ((Text) fields[5]).setText("Topic");
                ((Text) fields[7]).setText("Adds c.");
            }, "Create");
            pumpUntil(log.getDisplay(), () -> standIn.getPullRequest("bob/proj", 1) != null);
            JSONObject created = standIn.getPullRequest("bob/proj", 1);
            assertEquals("Topic", created.get("title"));
            // The head is named by owner and branch.
            assertEquals("alice:topic", ((JSONObject) created.get("head")).get("label"));
            assertEquals("main", ((JSONObject) created.get("base")).get("ref"));
        } finally {
            log.dispose();
        }
    }

    @Test
    void createPullRequestWithoutTargetRepositoryFindsNone() throws Exception {
        startWithAccount(Display.getDefault());
        ActionContext repository = new TreeActionContext(new RepoHandle(dir.resolve("work").toFile()));
        // There is no window, because the monitor gives null.
        GitProjectServices services = new GitProjectServices(() -> null);
        ForkWizard wizard = new ForkWizard(repository, new ForkWizard.Services(new JobContext("GitHub", new JobOutput(), null, () -> null),
                SetConsumer.NONE, services), new SessionContext(services), RefName.branch("main"));
        assertTrue(wizard.run(snapshots(), new JobOutput(), new JobOutput(), ProgressCallback.NONE, new CancelFlag()) instanceof NoTargetsCallback,
                "alice/proj is no fork, and bob's remote does not reach GitHub");
    }

    @Test
    void mergeLocallyRefusesWhileTheLocalBranchOfThePullRequestExists() throws Exception {
        startWithAccount(Display.getDefault());
        // Branch pulls/1 is made at main's commit before the merge.
        git.branchCreate().setName("pulls/1").call();
        ActionContext repository = new TreeActionContext(new RepoHandle(dir.resolve("work").toFile()));
        CommentModel alice = new CommentModel("alice", "proj", "origin");
        PullRequest pullRequest = GitHubSupport.openReviewService(Assert.notNull(GitHubSupport.getAccount()), alice,
                GitHubSupport.findRepositories(repository.getFile(), "github.com"), () -> null).getPullRequest(1);
        MergeLocallyOperation merge = new MergeLocallyOperation(pullRequest, repository, alice, SetConsumer.NONE,
                new GitProjectServices(() -> null), () -> null);
        RepositoryException refused = org.junit.jupiter.api.Assertions.assertThrows(RepositoryException.class,
                () -> merge.run(snapshots(), new JobOutput(), new JobOutput(), ProgressCallback.NONE, new CancelFlag()));
        assertEquals("Local branch 'pulls/1' already exists.", refused.getMessage());
        // The refusal comes before any fetch, so refs/pulls/1 is never written.
        assertNull(ref("refs/pulls/1"), "nothing was fetched");
        // HEAD stays on main.
        assertEquals("main", branch());
    }

    private static ReviewSnapshotProvider snapshots() {
        // Every snapshot is a plain ReviewSnapshot of the repository's file.
        return repository -> new ReviewSnapshot(repository.getFile());
    }

    /** What a job reports to, as the window's queue gives it. */
    private final class JobOutput implements ReviewResult, ChangeSet2, ChangeFlag, Workspace, OutputHandler {
        /**
         * Every job sees first as the current revision.
         */
        public NodeId getRevisionId() {
            return ObjectIds.toNodeId(first);
        }

        /**
         * One object answers every role a job asks for, and all it is given is dropped.
         */
        public OutputHandler getOptions() {
            return this;
        }

        public OutputHandler getOutcome() {
            return this;
        }

        public ChangeFlag getUser() {
            return this;
        }

        public Workspace getWorkspace() {
            return this;
        }

        public void refresh(RequestInfo request, FilterMode mode, boolean recursive) {
        }

        public void applyFilter(RequestInfo request, FilterMode mode, boolean recursive) {
        }

        public void finish(RequestInfo request, FilterMode mode, boolean recursive) {
        }

        public void onOutput(String line) {
        }

        public void onMessage(String line) {
        }

        public void handleExitCodeOne() {
        }
    }

    // ---- the repository

    private RevCommit commit(String file, String message) throws Exception {
        Files.writeString(dir.resolve("work").resolve(file), message + "\n");
        git.add().addFilepattern(file).call();
        return git.commit().setMessage(message).setAuthor("Alice", "alice@example.org").setCommitter("Alice", "alice@example.org").call();
    }

    private void setRef(String name, ObjectId id) throws Exception {
        RefUpdate update = git.getRepository().updateRef(name);
        update.setNewObjectId(id);
        update.forceUpdate();
    }

    /** The ref's commit; null if there is none (read again while a job is replacing the ref's file). */
    private ObjectId ref(String name) {
        // There are up to eleven attempts with no pause: failures at attempts 0 to 9 are retried,
        // and the failure at attempt 10 is thrown.
        for (int attempt = 0; ; attempt++) {
            try {
                org.eclipse.jgit.lib.Ref ref = git.getRepository().exactRef(name);
                return ref != null ? ref.getObjectId() : null;
            } catch (java.io.IOException e) {
                if (attempt == 10) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private String branch() {
        try {
            // Wrapped so it can be used in assertions and lambdas without a checked exception.
            return git.getRepository().getBranch();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private RevCommit parse(ObjectId id) throws Exception {
        // The walk is closed once the commit is parsed.
        try (RevWalk walk = new RevWalk(git.getRepository())) {
            return walk.parseCommit(id);
        }
    }

    // ---- the window

    /** The log window of the repository (what follows the licence check), with the GitHub account on the stand-in. */
    private Shell openLog() throws InterruptedException {
        Display display = Display.getDefault();
        // Shells that are open before the start are left out, so the new shell is the log window.
        List<Shell> before = Arrays.asList(display.getShells());
        StartupContext context = startWithAccount(display);
        new StartupRunner(null, OpenMode.log, dir.resolve("work").toString(), ProgressCallback.NONE, context, display, new boolean[1], null, null, null, null).run();
        // Waits for a new visible shell whose table has rows.
        pumpUntil(display, () -> Arrays.stream(display.getShells()).anyMatch(shell -> !before.contains(shell) && shell.isVisible()
                && find(shell, Table.class).getItemCount() > 0));
        return Arrays.stream(display.getShells()).filter(shell -> !before.contains(shell)).findFirst().orElseThrow();
    }

    /** The program's context as the start makes it, with alice's GitHub account on the stand-in entered. */
    private StartupContext startWithAccount(Display display) {
        // The GUI thread gets the display before the context is made.
        GuiThread.setDisplay(display);
        StartupContext context = new SettingsWindows(dir.toFile()).context(display);
        GitHubPullRequestsTest.enterAccount(context, server);
        return context;
    }

    /**
     * Selects the commit labelled {@code label} and runs the commit menu's entry; then, if a dialog opens over the
     * window, fills it and presses {@code button}.
     */
    private static void runCommitMenu(Shell log, String label, String entry, Consumer<Shell> fill, String button) throws InterruptedException {
        Display display = log.getDisplay();
        Table table = find(log, Table.class);
        int row = -1;
        for (int i = 0; i < table.getItemCount(); i++) {
            // Column 1 lists the labels joined by ", ". A label must match whole, and the last
            // matching row wins.
            row = Arrays.asList(table.getItem(i).getText(1).split(", ")).contains(label) ? i : row;
        }
        // Used only for the failure message: each row's labels and column 2.
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < table.getItemCount(); i++) {
            rows.add(table.getItem(i).getText(1) + " " + table.getItem(i).getText(2));
        }
        assertTrue(row >= 0, "a commit labelled " + label + " in " + rows);
        table.setSelection(row);
        // The answer is set up before the entry opens the dialog. With no button nothing is
        // awaited, so pressed starts true.
        boolean[] pressed = button == null ? new boolean[] {true} : SettingsWindows.answer(log, button, fill);
        Menu menu = table.getMenu();
        // Show lets the menu build its entries for the selected row.
        menu.notifyListeners(SWT.Show, new Event());
        MenuItem item = Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(entry)).findFirst()
                .orElseThrow(() -> new AssertionError(entry + " in " + Arrays.stream(menu.getItems()).map(MenuItem::getText).toList()));
        assertTrue(item.isEnabled(), entry + " is enabled");
        item.notifyListeners(SWT.Selection, new Event());
        // Returns once the dialog's button has been pressed.
        pumpUntil(display, () -> pressed[0]);
    }

    private static void click(Shell dialog, String radio) {
        for (Button button : buttons(dialog)) {
            // Every radio button is set, so only the named one stays selected. setSelection sends
            // no event, so Selection is sent by hand.
            if ((button.getStyle() & SWT.RADIO) != 0) {
                button.setSelection(button.getText().equals(radio));
                button.notifyListeners(SWT.Selection, new Event());
            }
        }
    }

    private static Button[] buttons(Composite parent) {
        return all(parent).stream().filter(Button.class::isInstance).toArray(Button[]::new);
    }

    private static List<Control> all(Composite parent) {
        List<Control> controls = new java.util.ArrayList<>();
        // Depth first, with each control listed before its children.
        for (Control child : parent.getChildren()) {
            controls.add(child);
            if (child instanceof Composite) {
                controls.addAll(all((Composite) child));
            }
        }
        return controls;
    }
}
