package norterex;

import java.io.IOException;
import java.io.LineNumberReader;

import org.jetbrains.annotations.Nullable;

/**
 * The lines of a patch, read one at a time with a look at the next one.
 */
final class PatchScanner {

    private final LineNumberReader reader;
    @Nullable
    private String next;
    private boolean peeked;

    PatchScanner(LineNumberReader reader) {
        this.reader = reader;
    }

    /** The next line without reading it; null at the end. */
    @Nullable
    String peek() throws IOException {
        if (!peeked) {
            next = reader.readLine();
            peeked = true;
        }
        return next;
    }

    /** Reads the next line; null at the end. */
    @Nullable
    String read() throws IOException {
        String line = peek();
        peeked = false;
        return line;
    }

    /** The number of the line read last (the first line is 1). */
    int getLineNumber() {
        return peeked ? reader.getLineNumber() - (next != null ? 1 : 0) : reader.getLineNumber();
    }
}
