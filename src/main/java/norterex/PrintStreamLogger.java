package norterex;

import java.io.PrintStream;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * A log stream (e.g. a connection log) written in the given encoding; closed at shutdown.
 */
public final class PrintStreamLogger {

    private final PrintStream stream;
    private final Charset charset;

    public PrintStreamLogger(@NotNull PrintStream stream, @NotNull Charset charset) {
        this.stream = stream;
        this.charset = charset;
    }

    @NotNull
    public Charset getCharset() {
        return charset;
    }

    public void close() {
        stream.flush();
        stream.close();
    }
}
