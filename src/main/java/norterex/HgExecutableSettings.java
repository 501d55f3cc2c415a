package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hg executable the program runs; null: none set.
 */
public final class HgExecutableSettings {

    @Nullable
    private File executable;

    public HgExecutableSettings(@Nullable File executable) {
        this.executable = executable;
    }

    @Nullable
    public File getExecutable() {
        return executable;
    }

    public void setExecutable(@Nullable File executable) {
        this.executable = executable;
    }

    /** The hg on the PATH ({@code hg} if there is none): the executable until Preferences names another. */
    @NotNull
    static File findHg() {
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            File hg = new File(dir, "hg");
            if (hg.canExecute()) {
                return hg;
            }
        }
        return new File("hg");
    }
}
