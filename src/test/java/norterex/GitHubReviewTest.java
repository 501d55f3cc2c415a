package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;
import norterex.stub.GitHubStandIn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * GitHub's API as ReviewService speaks it, against the GitHub stand-in: lists read across pages, GitHub's error
 * bodies as the message shown; and the GitHub account entered in Preferences.
 */
class GitHubReviewTest {

    private static final String MAIN = "1111111111111111111111111111111111111111";

    @TempDir
    File root;
    private GitHubStandIn standIn;
    private HttpServer server;

    @BeforeEach
    void startStandIn() throws Exception {
        // A page of two here, so the three pull requests below take two pages.
        standIn = new GitHubStandIn(2).addToken("t0ken", "alice")
                .addRepository("alice/proj", "main=" + MAIN, "one=" + "2".repeat(40), "two=" + "3".repeat(40), "three=" + "4".repeat(40));
        server = standIn.start(0);
    }

    @AfterEach
    void stopStandIn() {
        server.stop(0);
    }

    private ReviewService service(String token) {
        CommentModel repository = new CommentModel("alice", "proj", "origin");
        GitHubAccount account = new GitHubAccount("alice", token, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return new ReviewService(account.createApi(new SessionSettings(new VariableMapImpl()).getProxySettings(), () -> null), repository,
                new CommentSource(List.of(repository)));
    }

    @Test
    void pullRequestsAreReadAcrossPagesUpToTheLimit() {
        for (String branch : List.of("one", "two", "three")) {
            standIn.addPullRequest("alice/proj", "alice:" + branch, "main", "bob", "Pull " + branch);
        }
        List<PullRequest> read = new ArrayList<>();
        // True: every page was read within the limit of 10; the list comes in pull request number
        // order.
        assertTrue(service("t0ken").readPullRequests(false, 10, read));
        assertEquals(List.of(1L, 2L, 3L), read.stream().map(PullRequest::getNumber).toList());
        // A pull request's ref is origin's remote branch of its target.
        assertEquals(RefName.ofRemote("origin", "main"), read.get(0).getRef());

        read.clear();
        // With a limit of 1 only the first page, two pull requests, is read, and false says more
        // remained.
        assertFalse(service("t0ken").readPullRequests(false, 1, read), "a second page was there");
        assertEquals(2, read.size());
    }

    @Test
    void gitHubsErrorBodyIsTheMessageShown() {
        ReviewService service = service("t0ken");
        service.createPullRequest(service.getCommentIds(), "alice:one", "main", "First", "");
        // A second pull request from the same branch is refused, and GitHub's message is passed on
        // as the exception's.
        RepositoryException duplicate = assertThrows(RepositoryException.class,
                () -> service.createPullRequest(service.getCommentIds(), "alice:one", "main", "Again", ""));
        assertEquals("A pull request already exists for alice:one.", duplicate.getMessage());
        RepositoryException refused = assertThrows(RepositoryException.class, () -> service("wrong").getPullRequest(1));
        assertEquals("Bad credentials", refused.getMessage());
    }

    @Test
    void gitHubAccountEnteredInPreferencesIsSaved() throws Exception {
        SettingsWindows windows = new SettingsWindows(root);
        Shell window = windows.openProjectWindow(root);
        try {
            // Windows opened at start are closed, so the Preferences dialog is the window's only
            // child shell.
            for (Shell shell : window.getShells()) {
                shell.dispose();
            }
            SettingsWindows.runMenuItem(window, "&Edit", "&Preferences...");
            Shell dialog = window.getShells()[0];
            org.eclipse.swt.widgets.Composite gitHub = null;
            for (org.eclipse.swt.widgets.TabItem tab : SettingsWindows.find(dialog, org.eclipse.swt.widgets.TabFolder.class, null).getItems()) {
                // Keeps the tab named GitHub; null if there is none.
                gitHub = tab.getText().equals("GitHub") ? (org.eclipse.swt.widgets.Composite) tab.getControl() : gitHub;
            }
            assertNotNull(gitHub, "a GitHub tab");
            List<Text> fields = texts(gitHub, new ArrayList<>());
            // The fields in depth-first order: user, token, URL.
            fields.get(0).setText("alice");
            fields.get(1).setText("t0ken");
            fields.get(2).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            SettingsWindows.find(dialog, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
            Display display = window.getDisplay();
            // OK does not close the dialog at once, so events are handled until it is disposed or
            // 60 seconds have passed.
            long end = System.currentTimeMillis() + 60_000;
            while (!dialog.isDisposed() && System.currentTimeMillis() < end) {
                if (!display.readAndDispatch()) {
                    Thread.sleep(10);
                }
            }
            assertTrue(dialog.isDisposed());
        } finally {
            window.dispose();
        }
        // A new HostingProviders reads the settings root afresh, so this shows the account was
        // saved, not just kept in memory.
        GitHubAccount account = new HostingProviders(windows.paths.getSettingsRoot(),
                new SessionSettings(new VariableMapImpl()).getProxySettings()).getGitHubAccount();
        assertNotNull(account);
        assertEquals("alice", account.getUser());
        assertEquals("t0ken", account.getToken());
        // The web host is the URL's host alone, without scheme or port.
        assertEquals("127.0.0.1", account.getWebHost());
    }

    private static List<Text> texts(org.eclipse.swt.widgets.Composite parent, List<Text> into) {
        for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
            if (child instanceof Text) {
                into.add((Text) child);
            }
            if (child instanceof org.eclipse.swt.widgets.Composite) {
                texts((org.eclipse.swt.widgets.Composite) child, into);
            }
        }
        return into;
    }
}
