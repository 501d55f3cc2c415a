/*
 * Fills a map supplied by the caller while HgDirstate is walked, storing each record's
 * DirstateEntry under the record's name.
 */
package norterex;

import java.util.Map;

import org.tmatesoft.hg.repo.HgDirstate;

class DirstateCollector implements HgDirstate.Inspector {

  final Map entries;

  final WorkingCopyStatusMap owner;

  DirstateCollector(WorkingCopyStatusMap owner, Map entries) {
    this.owner = owner;
    this.entries = entries;
  }

  @Override
  public boolean next(HgDirstate.EntryKind entryKind, HgDirstate.Record record) {
    // A repeated name overwrites the earlier entry. Returning true keeps the walk going.
    entries.put(record.name(), DirstateEntry.fromRecord(entryKind, record));
    return true;
  }
}
