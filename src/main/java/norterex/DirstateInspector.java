/*
 * hg4j's dirstate walk calls this for each record. It converts the record and stores it in the
 * owning map, keyed by the record's path.
 */
package norterex;

import org.tmatesoft.hg.repo.HgDirstate;

class DirstateInspector implements HgDirstate.Inspector {
    final WorkingCopyStatusMap owner;

    DirstateInspector(WorkingCopyStatusMap map) {
        this.owner = map;
    }

    @Override
    public boolean next(HgDirstate.EntryKind kind, HgDirstate.Record r) {
        DirstateEntry entry = DirstateEntry.fromRecord(kind, r);
        owner.statuses.put(FilePath.of(r.name().toString()), entry);
        return true;
    }
}
