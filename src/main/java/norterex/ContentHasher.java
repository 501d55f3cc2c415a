package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.io.AutoLFInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes the blob id Git would store for a working file, its line endings converted as asked.
 */
final class ContentHasher {

    @NotNull
    private final Repository repository;
    private final boolean autoCrlf;
    /**
     * A single formatter serves every hash; it only computes ids and writes no objects.
     */
    private final ObjectInserter.Formatter formatter = new ObjectInserter.Formatter();

    /**
     * @param autoCrlf core.autocrlf is true or input: text files are stored with LF endings
     */
    ContentHasher(@NotNull Repository repository, boolean autoCrlf) {
        this.repository = repository;
        this.autoCrlf = autoCrlf;
    }

    boolean isAutoCrlf() {
        return autoCrlf;
    }

    /**
     * The blob id of {@code file}'s content.
     *
     * @param blobId the blob the file is compared with: under {@link ConversionMode#AUTO} a blob stored with CRLF
     *               endings keeps the file's endings unconverted, as Git does
     * @param mode   TRUE: CRLF becomes LF in text; AUTO: so if core.autocrlf says so; FALSE or null: the bytes as they are
     * @throws RefreshException if cancelled
     * @throws RepositoryException if the file or the blob can't be read
     */
    @NotNull
    ObjectId hashFile(@NotNull File file, @Nullable ObjectId blobId, @Nullable ConversionMode mode, @NotNull CancelCheck cancelCheck) {
        // Cancellation is checked before and after the read, which can take long for a large file.
        checkCancelled(cancelCheck);
        try {
            byte[] content = Files.readAllBytes(file.toPath());
            checkCancelled(cancelCheck);
            // AUTO converts only if core.autocrlf asks for it and the compared blob has no CRLF,
            // so a blob stored with CRLF hashes against the file's bytes as they are.
            boolean convert = mode == ConversionMode.TRUE || (mode == ConversionMode.AUTO && autoCrlf && !hasCrLf(blobId));
            // Binary content is hashed raw in every mode.
            if (convert && !RawText.isBinary(content)) {
                // Turns CRLF into LF; true makes the stream detect binary data.
                content = new AutoLFInputStream(new ByteArrayInputStream(content), true).readAllBytes();
            }
            return hashBytes(content, cancelCheck);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /**
     * The blob id of {@code content}.
     *
     * @throws RefreshException if cancelled
     */
    @NotNull
    ObjectId hashBytes(@NotNull byte[] content, @NotNull CancelCheck cancelCheck) {
        checkCancelled(cancelCheck);
        // Hashed as a blob with Git's type and length header, so the id equals git hash-object's.
        return formatter.idFor(Constants.OBJ_BLOB, content);
    }

    private boolean hasCrLf(@Nullable ObjectId blobId) throws IOException {
        if (blobId == null) {
            return false;
        }
        try {
            ObjectLoader loader = repository.open(blobId, Constants.OBJ_BLOB);
            // Integer.MAX_VALUE lets a blob of any size be loaded whole.
            byte[] content = loader.getCachedBytes(Integer.MAX_VALUE);
            // The bound i + 1 < length keeps the pair inside the array; a lone trailing CR doesn't
            // count.
            for (int i = 0; i + 1 < content.length; i++) {
                if (content[i] == '\r' && content[i + 1] == '\n') {
                    return true;
                }
            }
            return false;
        } catch (MissingObjectException e) {
            return false;
        }
    }

    private static void checkCancelled(@NotNull CancelCheck cancelCheck) {
        if (cancelCheck.isCancelled()) {
            throw new RefreshException();
        }
    }
}
