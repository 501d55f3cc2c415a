/*
 * An hg4j file iterator that yields no files and puts no path in scope. The status collector gets
 * it when only the dirstate is read and no working files are scanned.
 */
package norterex;

import org.tmatesoft.hg.util.FileInfo;
import org.tmatesoft.hg.util.FileIterator;
import org.tmatesoft.hg.util.Path;

class NullFileIterator implements FileIterator {
    @Override
    public void reset() {
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public void next() {
    }

    /**
     * name and file return null, so callers must check hasNext first.
     */
    @Override
    public Path name() {
        return null;
    }

    @Override
    public FileInfo file() {
        return null;
    }

    @Override
    public boolean inScope(Path naturalPath) {
        return false;
    }

    @Override
    public boolean supportsExecFlag() {
        return false;
    }

    @Override
    public boolean supportsLinkFlag() {
        return false;
    }
}
