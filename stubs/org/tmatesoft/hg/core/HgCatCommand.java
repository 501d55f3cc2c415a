// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.ByteChannel;
import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;
import org.tmatesoft.hg.util.Path;

/** Content of one file revision (hg debugdata), written into a ByteChannel. */
public class HgCatCommand {
    private final HgRepository repo;
    private Path file;
    private Nodeid revision;
    private CancelSupport cancel;

    public HgCatCommand(HgRepository repo) {
        this.repo = repo;
    }

    public HgCatCommand file(Path file) {
        this.file = file;
        return this;
    }

    /** Revision of the file (its id in the file's history, as the manifest lists it). */
    public HgCatCommand revision(Nodeid fileRevision) {
        this.revision = fileRevision;
        return this;
    }

    public HgCatCommand set(CancelSupport cancel) {
        this.cancel = cancel;
        return this;
    }

    public void execute(ByteChannel sink) throws HgException, CancelledException {
        if (file == null || revision == null) {
            throw new HgException("File and revision to read are not set");
        }
        ByteBuffer buffer = ByteBuffer.wrap(repo.getFileNode(file).content(revision));
        try {
            while (buffer.hasRemaining()) {
                if (cancel != null) {
                    cancel.checkCancelled();
                }
                ByteBuffer chunk = buffer.slice();
                chunk.limit(Math.min(chunk.remaining(), 8192));
                sink.write(chunk);
                buffer.position(buffer.position() + chunk.position());
            }
        } catch (IOException e) {
            throw new HgIOException("Can't write content of " + file, e, null);
        }
    }
}
