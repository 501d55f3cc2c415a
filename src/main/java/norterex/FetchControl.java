package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells whether a background read of a repository should let go of it: while another process (an hg
 * command) holds the repository's working directory lock, the repository is being changed.
 */
final class FetchControl {

    private FetchControl() {
    }

    /** The holder of the working directory lock ("host:pid" as hg writes it) if it is another process, else null. */
    @Nullable
    static String getPauseReason(@NotNull MercurialRepository repository) {
        final Path lock = new File(MercurialRepository.getHgDir(repository.getDirectory()), "wlock").toPath();
        final String holder;
        try {
            if (Files.isSymbolicLink(lock)) {
                holder = Files.readSymbolicLink(lock).toString();
            }
            else if (Files.isRegularFile(lock)) {
                holder = new String(Files.readAllBytes(lock), StandardCharsets.UTF_8).trim();
            }
            else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return holder.endsWith(":" + ProcessHandle.current().pid()) ? null : "hg (" + holder + ")";
    }
}
