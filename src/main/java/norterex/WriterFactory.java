package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a writer in the right encoding.
 */
public interface WriterFactory {

    @NotNull
    Writer openWriter(@NotNull OutputStream out) throws IOException;
}
