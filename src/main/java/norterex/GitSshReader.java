package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;

/**
 * The environment as JGit reads it, with Git's SSH set up for the client chosen on the SSH page of Preferences: with
 * the bundled client GIT_SSH is the wrapper {@link SmartSshTransport} names, so JGit's ssh transport runs it (its
 * external ssh, as for a GIT_SSH of the environment) for each fetch, push or clone over ssh. The rest is the reader
 * it wraps.
 */
final class GitSshReader extends SystemReader {

    @NotNull
    private final SystemReader base;

    private GitSshReader(@NotNull SystemReader base) {
        this.base = base;
    }

    /** Puts it in place of JGit's reader (the start does, in LauncherMain.configureJgit). */
    static void install() {
        if (!(SystemReader.getInstance() instanceof GitSshReader)) {
            SystemReader.setInstance(new GitSshReader(SystemReader.getInstance()));
        }
    }

    @Override
    public String getenv(String variable) {
        StartupContext context = StartupContext.getCurrent();
        SmartSshTransport ssh = context != null && variable.equals("GIT_SSH") ? context.getGitSshSetup() : null;
        if (ssh == null) {
            return base.getenv(variable);
        }
        Map<String, String> environment = new HashMap<>();
        ssh.configureEnvironment("git", environment);
        return environment.get(variable);
    }

    @Override
    public String getHostname() {
        return base.getHostname();
    }

    @Override
    public String getProperty(String key) {
        return base.getProperty(key);
    }

    @Override
    public FileBasedConfig openUserConfig(Config parent, FS fs) {
        return base.openUserConfig(parent, fs);
    }

    @Override
    public FileBasedConfig openSystemConfig(Config parent, FS fs) {
        return base.openSystemConfig(parent, fs);
    }

    @Override
    public FileBasedConfig openJGitConfig(Config parent, FS fs) {
        return base.openJGitConfig(parent, fs);
    }

    @Override
    public long getCurrentTime() {
        return base.getCurrentTime();
    }

    @Override
    public int getTimezone(long when) {
        return base.getTimezone(when);
    }
}
