package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * The bytes of a file's content (a working-tree file, a revision, bytes in memory), opened anew on each call.
 */
public interface ContentSource {
    @NotNull
    InputStream openStream() throws IOException;
}
