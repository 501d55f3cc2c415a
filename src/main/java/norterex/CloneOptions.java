package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * How a Git repository was cloned, as far as its log cares: shallow (its history cut off), from the git
 * directory's {@code shallow} file.
 */
public final class CloneOptions {

    @NotNull
    private final File shallowFile;

    public CloneOptions(@NotNull File gitDir) {
        this.shallowFile = new File(gitDir, "shallow");
    }

    /** Whether the repository was cloned shallow. */
    public boolean isShallow() {
        return shallowFile.isFile();
    }

    /** Whether the shallow clone still cuts its history off (its shallow file lists commits). */
    public boolean isEnabled() throws CloneException {
        try {
            return Files.size(shallowFile.toPath()) > 0;
        } catch (IOException e) {
            throw new CloneException(e);
        }
    }
}
