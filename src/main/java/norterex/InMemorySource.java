package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Content held in memory (e.g. a symbolic link's target).
 */
final class InMemorySource implements ContentSource {

    private final byte[] content;

    private InMemorySource(@NotNull byte[] content) {
        this.content = content;
    }

    @NotNull
    static InMemorySource of(@NotNull byte[] content) {
        return new InMemorySource(content);
    }

    @NotNull
    @Override
    public InputStream openStream() {
        return new ByteArrayInputStream(content);
    }
}
