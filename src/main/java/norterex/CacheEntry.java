/*
 * Holds one file-revision cache record: the lookup key (working directory, file path and index),
 * the changelog tip revision seen at lookup, the resulting file revision, and the owning cache.
 */
package norterex;

import java.io.File;

import org.tmatesoft.hg.core.Nodeid;

class CacheEntry {
    final File dir;
    final FilePath path;
    final int fileIndex;
    final Nodeid changelogRevision;
    final Nodeid fileRevision;
    final FileRevisionCache owner;

    CacheEntry(FileRevisionCache cacheKey, File directory, FilePath file, int index, Nodeid changelogRevision, Nodeid fileRevision) {
        this.owner = cacheKey;
        this.dir = directory;
        this.path = file;
        this.fileIndex = index;
        this.changelogRevision = changelogRevision;
        this.fileRevision = fileRevision;
    }
}
