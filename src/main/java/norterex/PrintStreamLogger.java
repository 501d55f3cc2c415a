package norterex;

import java.io.PrintStream;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * A log stream (e.g. a connection log, written in the given encoding) that is closed at shutdown.
 */
public final class PrintStreamLogger {

    private final PrintStream stream;
    public PrintStreamLogger(@NotNull PrintStream stream, @NotNull Charset charset) {
        this.stream = stream;
    }

    public void close() {
        stream.flush();
        stream.close();
    }
}
