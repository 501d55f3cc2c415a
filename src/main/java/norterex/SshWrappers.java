package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The scripts put in place of the SSH client (GIT_SSH): each runs the user's client (GIT_SSH_orig, else ssh on the
 * PATH) and lets it ask for passwords through the askpass helper when one is set (SSH_ASKPASS).
 * They live in "ssh" in the settings root.
 */
public final class SshWrappers {

    private static final String[] NAMES = {"ssh", "plink", "smartssh"};

    private static volatile File directory;

    private SshWrappers() {
    }

    /** Writes the wrappers (if not there yet) for a run whose environment is given. */
    public static void install(@NotNull Map environment, @NotNull AppPaths application) {
        File dir = new File(application.getSettingsRoot(), "ssh");
        try {
            Files.createDirectories(dir.toPath());
            for (String name : NAMES) {
                File script = scriptFile(dir, name);
                String text = script(name);
                if (!script.isFile() || !Files.readString(script.toPath(), StandardCharsets.UTF_8).equals(text)) {
                    Files.writeString(script.toPath(), text, StandardCharsets.UTF_8);
                }
                script.setExecutable(true, true);
            }
        } catch (IOException e) {
            throw new RepositoryException("Could not write the SSH wrappers to " + dir + ": " + e.getMessage());
        }
        directory = dir;
        if (environment.containsKey("SSH_ASKPASS") && !environment.containsKey("SSH_ASKPASS_REQUIRE")) {
            environment.put("SSH_ASKPASS_REQUIRE", "prefer");
        }
    }

    /** The path of the wrapper of that name ({@link #install} writes them). */
    @NotNull
    public static String path(@NotNull String name) {
        File dir = directory;
        if (dir == null) {
            throw new IllegalStateException("SSH wrappers not installed");
        }
        return scriptFile(dir, name).getAbsolutePath();
    }

    @NotNull
    private static File scriptFile(@NotNull File dir, @NotNull String name) {
        return new File(dir, Platform.isWindows() ? name + ".bat" : name);
    }

    @NotNull
    private static String script(@NotNull String name) {
        if (Platform.isWindows()) {
            return "@if defined GIT_SSH_orig (\"%GIT_SSH_orig%\" %*) else (" + (name.equals("plink") ? "plink" : "ssh") + " %*)\r\n";
        }
        // bash, not sh: it hands on the variables whose names have dots (norterex.sshId)
        return "#!/bin/bash\nexec \"${GIT_SSH_orig:-ssh}\" \"$@\"\n";
    }
}
