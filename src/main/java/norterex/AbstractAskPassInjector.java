package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets a command run by the program ask for credentials: its environment names a script that starts the askpass
 * main (GIT_ASKPASS for git, SSH_ASKPASS for ssh, also under hg), with the command server's port and the id of
 * this run's session (norterex.* variables, also as norterex_* which the script hands to the main as properties);
 * the main asks the running program, which answers from the session registered under the id.
 */
public abstract class AbstractAskPassInjector implements EnvironmentConfigurer {

    private static final AtomicLong nextSessionId = new AtomicLong(System.currentTimeMillis());

    @NotNull
    private final File directory;
    private final int port;
    @NotNull
    private final Class<?> mainClass;
    private final long sessionId = nextSessionId.incrementAndGet();

    /**
     * @param workingFile the directory for the scripts and the main's cache; null: "askpass" in the settings root
     * @param port        the command server's port
     */
    protected AbstractAskPassInjector(@Nullable File workingFile, int port, @NotNull Class<?> mainClass, @NotNull AppPaths appPaths) {
        this.directory = workingFile != null ? workingFile : new File(appPaths.getSettingsRoot(), "askpass");
        this.port = port;
        this.mainClass = mainClass;
    }

    public final long getSessionId() {
        return sessionId;
    }

    /** Puts what the askpass main needs for a request with the given id into the environment. */
    protected abstract void addEnvironment(String httpId, @NotNull Map env);

    public abstract void addProxyProperties(@NotNull Map properties);

    @NotNull
    public abstract CancelFlag validateResult(@NotNull CancelFlag mode);

    public abstract boolean hasCredentials();

    protected abstract void onAuthenticationResult(@NotNull ExecutionOutcome status);

    /** The port and cache directory for the main; ssh asks through the script too. */
    protected final void addDefaultEnvironment(@NotNull Map env) {
        env.put("norterex.port", String.valueOf(port));
        env.put("norterex.cacheDir", directory.getAbsolutePath());
        env.put("SSH_ASKPASS", getScriptPath("askpass"));
        env.put("SSH_ASKPASS_REQUIRE", "prefer");
    }

    /** Writes the script that starts the askpass main with this program's Java and class path; its path. */
    @NotNull
    protected final String getScriptPath(@NotNull String name) {
        String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.append(classPath.length() > 0 ? File.pathSeparator : "").append(new File(entry).getAbsolutePath());
        }
        boolean windows = Platform.isWindows();
        File script = new File(directory, windows ? name + ".bat" : name + ".sh");
        String text = windows
                ? "@\"" + java + "\" -cp \"" + classPath + "\" " + mainClass.getName() + " %*\r\n"
                : "#!/bin/bash\n# the norterex_* variables become the main's norterex.* properties (a shell between drops names with dots)\n"
                + "properties=()\nfor name in ${!norterex_@}; do properties+=(\"-Dnorterex.${name#norterex_}=${!name}\"); done\n"
                + "exec '" + java + "' \"${properties[@]}\" -cp '" + classPath + "' " + mainClass.getName() + " \"$@\"\n";
        try {
            Files.createDirectories(directory.toPath());
            if (!script.isFile() || !Files.readString(script.toPath(), StandardCharsets.UTF_8).equals(text)) {
                Files.writeString(script.toPath(), text, StandardCharsets.UTF_8);
            }
            script.setExecutable(true, true);
        } catch (IOException e) {
            throw new RepositoryException("Could not write " + script + ": " + e.getMessage());
        }
        return script.getAbsolutePath();
    }

    @Override
    public void configureEnvironment(@NotNull Map environment) {
        addEnvironment(String.valueOf(sessionId), environment);
        for (Object key : List.copyOf(environment.keySet())) {
            if (key.toString().startsWith("norterex.")) {
                environment.put("norterex_" + key.toString().substring("norterex.".length()), environment.get(key));
            }
        }
    }

    @Override
    public void cleanupEnvironment(@NotNull Map environment) {
        environment.remove("SSH_ASKPASS");
        environment.remove("SSH_ASKPASS_REQUIRE");
        environment.remove("GIT_ASKPASS");
    }

    @NotNull
    @Override
    public CancelFlag processCommand(@NotNull CancelFlag command) {
        return validateResult(command);
    }

    @Override
    public boolean usesPrompt() {
        return true;
    }

    @Override
    public void finish(@NotNull ExecutionOutcome outcome) {
        onAuthenticationResult(outcome);
    }
}
