package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.miratra.q.gui.GuiThread;
import com.sun.net.httpserver.HttpServer;
import norterex.stub.GitHubStandIn;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The pull requests of a Git repository whose origin is on github.com, read from the GitHub stand-in in the background:
 * the log labels the commits of the two fetched ones ({@code refs/pulls/<number>}) and shows one's details; the project
 * window's branches view lists them under the branch that tracks their target and under Pull Requests once the GitHub
 * account is entered.
 */
class GitHubPullRequestsTest {

    /**
     * Temp root, also the settings root that SettingsWindows is built on; the repository lives in
     * a subdirectory of it.
     */
    @TempDir
    File root;
    private File dir;
    /** The commits of main and of the two pull requests. */
    private final String[] heads = new String[3];
    private GitHubStandIn standIn;
    private HttpServer server;
    private Display display;
    /**
     * Shells open before the test, so tearDown disposes only the windows this test opened on the
     * shared default display.
     */
    private List<Shell> before;
    private StartupContext context;

    @BeforeEach
    void setUp() throws Exception {
        dir = new File(root, "proj");
        // The origin URL is on github.com, so the repository is taken as a GitHub one; its API is
        // reached through the account's domain set in enterAccount.
        try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "origin", "url", "https://github.com/alice/proj.git");
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.setString("branch", "main", "remote", "origin");
            config.setString("branch", "main", "merge", "refs/heads/main");
            config.save();
            RevCommit base = commit(git, "a.txt", "first");
            // origin/main is set directly rather than fetched, so the log labels the first commit
            // "main, origin/main".
            setRef(git, "refs/remotes/origin/main", base);
            heads[0] = base.name();
            for (int number = 1; number <= 2; number++) {
                // Checking out the base commit's id detaches HEAD there, so each pull request's
                // commit has the base as its parent, not the other pull request.
                git.checkout().setName(base.name()).call();
                RevCommit head = commit(git, "pull" + number + ".txt", "change " + number);
                // Neither pull commit is on a branch; only these refs hold them, and the log and
                // branches view label them from there.
                setRef(git, "refs/pulls/" + number, head);
                heads[number] = head.name();
            }
            // main still points at the base commit, since the pull commits were made on a detached
            // HEAD.
            git.checkout().setName("main").call();
        }
        standIn = new GitHubStandIn(30).addToken("t0ken", "alice").addRepository("alice/proj", "main=" + heads[0], "one=" + heads[1], "two=" + heads[2]);
        standIn.addPullRequest("alice/proj", "alice:one", "main", "bob", "Pull one");
        standIn.addPullRequest("alice/proj", "alice:two", "main", "carol", "Pull two");
        // Port 0 takes any free port; every URL below reads the real one from the server's
        // address.
        server = standIn.start(0);

        AppInfo.initialize("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");
        display = Display.getDefault();
        GuiThread.setDisplay(display);
        before = Arrays.asList(display.getShells());
        context = new SettingsWindows(root).context(display);
    }

    /** The GitHub account on the stand-in, as Preferences keeps it. */
    static HostingProviders enterAccount(StartupContext context, HttpServer server) {
        HostingProviders providers = context.getHostingProviders();
        AbstractHostingProvider gitHub = providers.getProvider(GitHubProvider.ID);
        DomainCredentials account = gitHub.createCredentials(providers);
        account.setUserName("alice");
        account.setDomain("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The token is kept as a secret under the credential's key, not on the account itself.
        providers.putSecret(account.getCredential().getKey(), "t0ken");
        providers.setCredentials(gitHub, account);
        return providers;
    }

    @AfterEach
    void tearDown() {
        for (Shell shell : display.getShells()) {
            if (!before.contains(shell)) {
                shell.dispose();
            }
        }
        // Stops at once, with no grace period for open exchanges.
        server.stop(0);
    }

    @Test
    void logLabelsTheFetchedPullRequestsAndShowsTheirDetails() throws Exception {
        enterAccount(context, server);
        // bob gets a token of his own, so the comment below comes from another user than the
        // account's alice.
        standIn.addToken("b0b", "bob");
        CommentModel repository = new CommentModel("alice", "proj", "origin");
        new ReviewService(new GitHubAccount("bob", "b0b", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .createApi(new SessionSettings(new VariableMapImpl()).getProxySettings(), () -> null), repository, new CommentSource(List.of(repository)))
                .addComment(new NodeId(heads[1]), null, null, null, "Looks good, @alice");
        Shell log = open(OpenMode.log);
        Table commits = SettingsWindows.findAll(log, Table.class).get(0);
        // The log is filled in the background, so the events are handled until pull request #2's
        // row shows; the other rows are checked after that.
        List<String> labels = waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (TableItem item : commits.getItems()) {
                shown.add(item.getText(1) + " | " + item.getText(2));
            }
            return shown;
        }, shown -> shown.contains("#2:  from alice/two to main: Pull two | change 2"));
        assertTrue(labels.contains("#1:  from alice/one to main: Pull one | change 1"), labels.toString());
        assertTrue(labels.contains("main, origin/main | first"), labels.toString());

        int pullOne = labels.indexOf("#1:  from alice/one to main: Pull one | change 1");
        commits.setSelection(pullOne);
        // Setting the selection from code sends no Selection event in SWT, so the listeners are
        // told by hand and the details pane follows the row.
        commits.notifyListeners(SWT.Selection, new Event());
        String details = SettingsWindows.findAll(log, StyledText.class).get(0).getText();
        assertTrue(details.startsWith("Incoming from repository proj branch alice:one to branch alice:main\n\nAuthor: bob\n"), details);
        assertTrue(details.contains("Pull one"), details);
        // bob's comment on the commit, mentioning alice; the commit's page; its changes
        assertTrue(details.contains("bob commented on "), details);
        assertTrue(details.contains("\nLooks good, @alice\nOn GitHub: alice/proj\n"), details);
        assertTrue(details.contains("/alice/proj/commit/" + heads[1] + "\n\ndiff --git a/pull1.txt b/pull1.txt\n"), details);

        // the commits' menu: the pull request's actions
        Menu menu = commits.getMenu();
        // The menu's entries are made when it is shown, so Show is sent before they are read.
        menu.notifyListeners(SWT.Show, new Event());
        MenuItem pullRequest = Arrays.stream(menu.getItems()).filter(item -> item.getText().equals("GitHub &Pull Request")).findFirst().orElseThrow();
        assertTrue(pullRequest.isEnabled());
        assertEquals(List.of("Merge Pull Request", "Approve Pull Request", "Close Pull Request"),
                Arrays.stream(pullRequest.getMenu().getItems()).map(MenuItem::getText).toList());
        choose(pullRequest.getMenu(), "Approve Pull Request");
        waitFor(() -> standIn.getReviews("alice/proj", 1).stream().map(review -> review.get("state") + " by " + ((JSONObject) review.get("user")).get("login")).toList(),
                reviews -> reviews.equals(List.of("APPROVED by alice")));

        // Close on the other one: it is closed on GitHub, and the log reads the open ones again
        commits.setSelection(labels.indexOf("#2:  from alice/two to main: Pull two | change 2"));
        // Shown again so the pull request entries act on the row now selected, #2.
        menu.notifyListeners(SWT.Show, new Event());
        choose(pullRequest.getMenu(), "Close Pull Request");
        waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (TableItem item : commits.getItems()) {
                shown.add(item.getText(1) + " | " + item.getText(2));
            }
            return shown;
        }, shown -> shown.contains("refs/pulls/2 | change 2"));
        assertEquals("closed", standIn.getPullRequest("alice/proj", 2).get("state"));
    }

    private static void choose(Menu menu, String entry) {
        Arrays.stream(menu.getItems()).filter(item -> item.getText().equals(entry)).findFirst().orElseThrow()
                .notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void branchesViewListsThePullRequests() throws Exception {
        Shell window = open(OpenMode.project);
        // The second tree of the project window is the branches view.
        Tree branches = SettingsWindows.findAll(window, Tree.class).get(1);
        Supplier<List<String>> nodes = () -> {
            List<String> shown = new ArrayList<>();
            collect(branches.getItems(), "", shown);
            return shown;
        };
        // the branches, and the stored review records' section (none)
        assertEquals(List.of("Branches", "Branches/main \u2713", "Pull Requests"), waitFor(nodes, shown -> shown.size() == 3));

        // the account entered (Preferences saves it and tells the windows)
        enterAccount(context, server).fireChanged();
        List<String> shown = waitFor(nodes, now -> now.contains("Pull Requests/refs/pulls/1"));
        // The open pull requests are listed newest first under main, the branch that tracks their
        // target.
        assertEquals(List.of("Branches", "Branches/main \u2713", "Branches/main \u2713/GitHub: Incoming Pull Request(s)",
                "Branches/main \u2713/GitHub: Incoming Pull Request(s)/#2:  from alice/two to main: Pull two",
                "Branches/main \u2713/GitHub: Incoming Pull Request(s)/#1:  from alice/one to main: Pull one",
                "Pull Requests", "Pull Requests", "Pull Requests/refs/pulls/1", "Pull Requests/refs/pulls/2"), shown);

        // the menus: an open pull request's, a fetched one's
        assertEquals(List.of("Fetch Pull Request"), menuOf(branches, "#1:  from alice/one to main: Pull one"));
        // A fetched pull request's ref offers only dropping its local data.
        assertEquals(List.of("Drop Local Data"), menuOf(branches, "refs/pulls/1"));
    }

    /** Selects the tree's item of the text and shows its context menu: the entries' texts. */
    private static List<String> menuOf(Tree tree, String text) {
        // Depth first, the first item whose text matches exactly; null when there is none.
        tree.setSelection(find(tree.getItems(), text));
        tree.getMenu().notifyListeners(SWT.Show, new Event());
        return Arrays.stream(tree.getMenu().getItems()).map(MenuItem::getText).toList();
    }

    private static TreeItem find(TreeItem[] items, String text) {
        for (TreeItem item : items) {
            TreeItem found = item.getText().equals(text) ? item : find(item.getItems(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(TreeItem[] items, String parent, List<String> into) {
        for (TreeItem item : items) {
            // Each node's path is its ancestors' texts joined with "/", so the assertions can tell
            // the same text under different parents apart.
            String path = parent + item.getText();
            into.add(path);
            collect(item.getItems(), path + "/", into);
        }
    }

    /** Runs what follows the licence check for the mode on the repository and waits for its window. */
    private Shell open(OpenMode mode) throws InterruptedException {
        // Runs in this thread; the window comes from display events, which waitForShell handles
        // until a new shell appears.
        new StartupRunner(null, mode, dir.getPath(), ProgressCallback.NONE, context, display, new boolean[1], null, null, null, null).run();
        return SettingsWindows.waitForShell(display, before);
    }

    /** Handles the window's events until what it shows is as expected. */
    private List<String> waitFor(Supplier<List<String>> shown, Predicate<List<String>> expected) throws InterruptedException {
        // Gives up after 30 seconds; the AssertionError carries what was shown last.
        long end = System.currentTimeMillis() + 30_000;
        while (!expected.test(shown.get())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("shown: " + shown.get());
            }
            // readAndDispatch is false when no event is waiting; the short sleep keeps the loop
            // from spinning.
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        return shown.get();
    }

    private RevCommit commit(Git git, String file, String message) throws Exception {
        Files.writeString(new File(dir, file).toPath(), message + "\n");
        git.add().addFilepattern(file).call();
        return git.commit().setMessage(message).setAuthor("Alice", "alice@example.org").setCommitter("Alice", "alice@example.org").call();
    }

    private static void setRef(Git git, String name, RevCommit commit) throws Exception {
        RefUpdate update = git.getRepository().updateRef(name);
        update.setNewObjectId(commit);
        // Forced, so the ref is set whatever it held before, with no fast-forward check.
        update.forceUpdate();
    }
}
