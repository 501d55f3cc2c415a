package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a diff's chunks, as UTF-8 bytes, by index.
 */
final class ObjectTable {

    private final List<Chunk> chunks = new ArrayList<>();

    void add(@NotNull String line) {
        chunks.add(new Chunk(line.getBytes(StandardCharsets.UTF_8)));
    }

    int size() {
        return chunks.size();
    }

    @NotNull
    Chunk get(int index) {
        return chunks.get(index);
    }

    static final class Chunk {
        @NotNull
        private final byte[] bytes;

        Chunk(@NotNull byte[] bytes) {
            this.bytes = bytes;
        }

        @NotNull
        byte[] getBytes() {
            return bytes;
        }
    }
}
