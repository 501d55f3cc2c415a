package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgCatCommand;
import org.tmatesoft.hg.core.HgException;
import org.tmatesoft.hg.util.CancelledException;
import org.tmatesoft.hg.util.Path;

/**
 * Writes a file's content at a file revision (a node of its filelog, as a merge state names the sides) to a
 * temporary file.
 */
public final class RevisionFileExporter {

    private RevisionFileExporter() {
    }

    /**
     * @param file the working-directory file the revision is a version of (its name ends the temporary file's)
     * @param revision the file revision and the path the file had there
     */
    @NotNull
    public static File export(@NotNull FilePath file, @NotNull CommitRef revision, @NotNull RepoSession session) {
        try {
            File target = Diagnostics.createTempFile(revision.getNodeId().getHash().substring(0, 12) + "-", "-" + file.getName(), null);
            try (OutputStream out = new FileOutputStream(target)) {
                new HgCatCommand(session.getSession().getRepository())
                        .file(Path.create(revision.getPath().getPath()))
                        .revision(NodeIdConverter.toNodeId(revision.getNodeId()))
                        .execute(buffer -> {
                            int length = buffer.remaining();
                            byte[] bytes = new byte[length];
                            buffer.get(bytes);
                            out.write(bytes);
                            return length;
                        });
            }
            return target;
        } catch (IOException | HgException | CancelledException e) {
            throw new RepositoryException(e);
        }
    }
}
