/*
 * Caches file revisions looked up from the manifest in a most-recently-used list capped at a
 * configured size, guarded by this object's lock.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgRepository;

public class FileRevisionCache {
    private static final int MAX_ENTRIES = Config2.getInt("hg.core.cache.fileRevisionEntries", 0, 1000, 10);
    private final List entries = new ArrayList();

    synchronized Nodeid getFileRevision(int index, FilePath path, HgRepository repository) {
        File workingDir = repository.getWorkingDir();
        Nodeid revision = repository.getChangelog().getRevision(repository.getChangelog().getLastRevision());
        CacheEntry cached = this.findEntry(index, path, workingDir);
        // An entry counts only if the changelog tip is unchanged since it was stored; a hit moves
        // it to the front.
        if (cached != null && cached.changelogRevision.equals(revision)) {
            this.entries.remove(cached);
            this.entries.add(0, cached);
            return cached.fileRevision;
        }
        Nodeid fileRevision = repository.getManifest().getFileRevision(index, MercurialRepository.toPath(path, false));
        CacheEntry entry = new CacheEntry(this, workingDir, path, index, revision, fileRevision);
        // New entries go to the front and the tail is trimmed; with a cap of 3 and list A,B,C, a
        // miss for D yields D,A,B.
        this.entries.add(0, entry);
        while (this.entries.size() > MAX_ENTRIES) {
            this.entries.remove(this.entries.size() - 1);
        }
        return fileRevision;
    }

    private CacheEntry findEntry(int index, FilePath filePath, File file) {
        // Returns the first match from the front, so a newer entry for the same key shadows an
        // older one.
        for (CacheEntry cached : (List<CacheEntry>) this.entries) {
            if (!Equality.areEqual(index, cached.fileIndex) || !Equality.areEqual(filePath, cached.path) || !Equality.areEqual(file, cached.dir)) {
                continue;
            }
            return cached;
        }
        return null;
    }
}
