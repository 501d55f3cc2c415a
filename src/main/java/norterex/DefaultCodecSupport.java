package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link CodecSupport} made of a reader and a writer factory; optionally skips a byte order mark on reading.
 */
public final class DefaultCodecSupport implements CodecSupport {

    private final ReaderFactory readers;
    private final WriterFactory writers;
    private final CharsetKind charset;
    private final boolean skipByteOrderMark;

    public DefaultCodecSupport(@NotNull ReaderFactory readers, @NotNull WriterFactory writers,
                               @NotNull CharsetKind charset, boolean skipByteOrderMark) {
        this.readers = readers;
        this.writers = writers;
        this.charset = charset;
        this.skipByteOrderMark = skipByteOrderMark;
    }

    @NotNull
    @Override
    public Reader openReader(@NotNull ContentSource content) throws IOException {
        Reader reader = readers.openReader(content);
        if (!skipByteOrderMark) {
            return reader;
        }
        PushbackReader pushback = new PushbackReader(reader, 1);
        int first = pushback.read();
        if (first >= 0 && first != '\uFEFF') {
            pushback.unread(first);
        }
        return pushback;
    }

    @NotNull
    @Override
    public Writer openWriter(@NotNull OutputStream out) throws IOException {
        return writers.openWriter(out);
    }

    @Override
    public CharsetKind getCharset() {
        return charset;
    }
}
