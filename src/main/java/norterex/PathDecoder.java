package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.util.RawParseUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Decodes the raw paths of index and tree entries.
 */
final class PathDecoder {

    private PathDecoder() {
    }

    /**
     * @param systemEncoding true: the path was written in the system's encoding, else UTF-8 (with the fallbacks JGit
     *                       uses for bytes that are no UTF-8)
     */
    @NotNull
    static String decode(@NotNull byte[] rawPath, boolean systemEncoding) {
        return systemEncoding ? new String(rawPath, Charset.defaultCharset()) : RawParseUtils.decode(StandardCharsets.UTF_8, rawPath);
    }
}
