package norterex;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The askpass helper, run as git/ssh run it, gets the user's answer from the running instance's command server. */
class AskPassTest {

    @Test
    void helperGetsCredentialsFromCommandServer(@TempDir Path root) throws Exception {
        SettingsWindows windows = new SettingsWindows(root.toFile());
        AppPaths paths = windows.paths;
        // The socket exists before the server starts, so setServer below gets the same one.
        ServerSocket socket = CommandServer.createServerSocket(paths);
        StartupContext context = windows.context(null);
        TaskQueueImpl queue = new TaskQueueImpl();
        CommandServer.start(socket, new CommandHandlers(null, context.getCommandExecutor(), Runnable::run, (p, m) -> {}, (p, m) -> {}, queue), queue);
        // An array so the lambda can count into it.
        int[] asked = {0};
        Settings noProxy = new Settings() {
            public String getProxyHost() { return null; }
            public int getProxyPort() { return 0; }
            public String getProxyUser() { return null; }
        };
        // The prompt gives one login for any host and counts how often the user is asked.
        CredentialStore.getInstance().setServer(paths, socket, host -> { asked[0]++; return new String[]{"alice", "s3cret"}; }, noProxy);
        EnvironmentConfigurer injector = CredentialStore.getInstance().createInjector(root.toFile(), "origin", () -> {});
        // A mutable copy, because System.getenv() can't be changed. The injector adds the askpass
        // variables to it.
        Map<String, String> env = new HashMap<>(System.getenv());
        injector.configureEnvironment(env);

        assertEquals("alice", askPass(env, "GIT_ASKPASS", "Username for 'https://example.com': "));
        assertEquals("s3cret", askPass(env, "GIT_ASKPASS", "Password for 'https://alice@example.com': "));
        // ssh's prompt names no URL, and it still gets the password asked for above.
        assertEquals("s3cret", askPass(env, "SSH_ASKPASS", "alice@example.com's password: "));
        assertEquals(1, asked[0]); // one prompt for the whole run
        // Ends the injector's run before the server socket is closed.
        injector.finish(ExecutionOutcome.success);
        socket.close();
    }

    /** The proxy login goes into git's proxy URL escaped, so a user name holding '@' stays the user's. */
    @Test
    void proxyLoginIsEscapedInTheProxyUrl(@TempDir Path root) throws Exception {
        SettingsWindows windows = new SettingsWindows(root.toFile());
        ServerSocket socket = CommandServer.createServerSocket(windows.paths);
        Settings proxy = new Settings() {
            public String getProxyHost() { return "proxy.example"; }
            public int getProxyPort() { return 3128; }
            public String getProxyUser() { return "bob@corp"; }
        };
        CredentialStore.getInstance().setServer(windows.paths, socket, host -> null, proxy);
        // Starts empty, so only what the injector adds is checked.
        Map<String, String> env = new HashMap<>();
        CredentialStore.getInstance().createInjector(root.toFile(), "origin", () -> {}).configureEnvironment(env);
        assertEquals("http://bob%40corp@proxy.example:3128", env.get("http_proxy"));
        socket.close();
    }

    private static String askPass(Map<String, String> env, String variable, String prompt) throws Exception {
        // The prompt is the helper's only argument, as git and ssh pass it. stderr is discarded so
        // the helper can't block on a full pipe.
        ProcessBuilder builder = new ProcessBuilder(env.get(variable), prompt).redirectError(ProcessBuilder.Redirect.DISCARD);
        // Cleared first, so the helper sees only the prepared environment.
        builder.environment().clear();
        builder.environment().putAll(env);
        Process process = builder.start();
        String answer = new String(process.getInputStream().readAllBytes()).trim();
        // A helper that fails makes the test fail here, not only through a wrong answer.
        assertEquals(0, process.waitFor());
        return answer;
    }
}
