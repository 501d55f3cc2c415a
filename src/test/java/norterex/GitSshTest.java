package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Git's SSH follows the client chosen on the SSH page of Preferences: with the bundled client a fetch over ssh:// (the
 * git-flow jobs' GitOps on JGit) runs the client SmartSshTransport's set-up names (its wrapper, which runs ssh), and it
 * connects to the URL's host and port; with the system client and no GIT_SSH, JGit has no ssh to run.
 */
class GitSshTest {

    @Test
    void fetchOverSshRunsTheChosenClient(@TempDir File root) throws Exception {
        SettingsWindows windows = new SettingsWindows(root);
        // A context without a display, enough for the settings and SSH set-up.
        windows.context(null);
        GitSshReader.install(); // as the start does (LauncherMain.configureJgit)
        File dir = new File(root, "repo");
        // Listens on loopback only, with a backlog of one, for the one ssh connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()); Git git = Git.init().setDirectory(dir).call()) {
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "origin", "url", "ssh://127.0.0.1:" + server.getLocalPort() + "/repo.git");
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.save();
            // With the system client and no GIT_SSH, JGit has no ssh to run and the fetch fails.
            assertThrows(RepositoryException.class, () -> fetch(dir));
            // With a 1 ms timeout, accept throws unless something had already connected.
            server.setSoTimeout(1);
            assertThrows(SocketTimeoutException.class, server::accept); // no ssh connected

            SettingsModel choice = new SettingsModel();
            choice.put(SshOptionPanel.CLIENT_KEY, SshClientTexts.getBundledClientLabel());
            windows.session.getSettings().setSshClient(choice);
            server.setSoTimeout(30_000);
            // Accepted on another thread because the fetch blocks this one; the first line read is
            // the client's SSH banner.
            CompletableFuture<String> greeting = CompletableFuture.supplyAsync(() -> {
                try (Socket client = server.accept()) {
                    return new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            // ssh fails once the stand-in hangs up; JGit may ask for its exit code before it has exited
            assertThrows(RuntimeException.class, () -> fetch(dir));
            String line = greeting.get(30, TimeUnit.SECONDS);
            assertTrue(line.startsWith("SSH-2.0-"), line);
            // The wrapper is written under the settings root and must be executable.
            assertTrue(new File(windows.paths.getSettingsRoot(), "ssh/smartssh").canExecute());
        } finally {
            // Restores JGit's default SystemReader for the tests that follow.
            SystemReader.setInstance(null);
        }
    }

    private static void fetch(@NotNull File dir) {
        ReviewSnapshot snapshot = new ReviewSnapshot(dir);
        // The snapshot is closed even when the fetch throws.
        try {
            // The output handler drops all output; only whether the fetch throws matters.
            snapshot.getGitOps().fetch(new Remote("origin"), List.of(), false, false, new TaskMonitor(CancelFlag.NONE, new OutputHandler() {
                public void onOutput(@NotNull String line) {
                }

                public void onMessage(@NotNull String line) {
                }

                public void handleExitCodeOne() {
                }
            }));
        } finally {
            snapshot.close();
        }
    }
}
