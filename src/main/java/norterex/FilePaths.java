package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Converts lists of paths for the hg command classes.
 */
public final class FilePaths {

    private FilePaths() {
    }

    /**
     * The files of the given paths: {@link FilePath}s and relative files are taken relative to the
     * repository root, absolute files stay as they are.
     */
    @NotNull
    public static List<File> toFiles(@NotNull List<?> paths, @NotNull RepoHandle repository) {
        List<File> files = new ArrayList<>(paths.size());
        for (Object path : paths) {
            if (path instanceof FilePath) {
                files.add(repository.toFile((FilePath)path));
            } else {
                File file = (File)path;
                files.add(file.isAbsolute() ? file : new File(repository.getRoot(), file.getPath()));
            }
        }
        return files;
    }
}
