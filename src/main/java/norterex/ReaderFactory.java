package norterex;

import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a reader on a file's content in the right encoding.
 */
public interface ReaderFactory {

    @NotNull
    Reader openReader(@NotNull ContentSource content) throws IOException;
}
