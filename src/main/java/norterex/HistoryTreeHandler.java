/*
 * Receives changesets from the file log, newest first, and records in the owner's revisionEntries
 * the BlameHistory and depth of each one. Only the starting changeset and changesets already
 * reached as a parent are handled. First parents inherit the child's history and depth, while
 * second parents get a new history one level deeper.
 */
package norterex;

import org.tmatesoft.hg.core.HgChangeset;
import org.tmatesoft.hg.core.HgChangesetTreeHandler;
import org.tmatesoft.hg.util.Pair;

class HistoryTreeHandler implements HgChangesetTreeHandler
{
  final int revisionIndex;
  final BlameAnnotator owner;

  HistoryTreeHandler(BlameAnnotator owner, int lastRevisionIdx)
  {
    this.owner = owner;
    revisionIndex = lastRevisionIdx;
  }

  public void treeElement(HgChangesetTreeHandler.TreeElement element)
  {
    int elementIndex = element.changeset().getRevisionIndex();
    RevisionEntry entry = (RevisionEntry)owner.revisionEntries.get(elementIndex);

    // A changeset not yet reached from the start is ignored, unless it is the start itself, which
    // gets depth 0 and a new history.
    if (entry == null) {
      if (elementIndex != revisionIndex) {
        return;
      }

      entry = new RevisionEntry(0, new BlameHistory());
      owner.revisionEntries.put(elementIndex, entry);
    }

    Pair parents = element.parents();

    // the first parent continues the child's history, the second one starts its own
    HgChangeset parent1 = (HgChangeset)parents.first();
    if (parent1 != null)
    {
      int parent1Index = parent1.getRevisionIndex();
      RevisionEntry parent1Entry = (RevisionEntry)owner.revisionEntries.get(parent1Index);

      // A shallower claim wins. For example, a parent first reached at depth 1 as a second parent
      // and later as the first parent of a depth-0 changeset is rebound to depth 0 and to that
      // changeset's history.
      if ((parent1Entry == null) || (parent1Entry.depth > entry.depth)) {
        RevisionEntry newParent1Entry = new RevisionEntry(entry.depth, entry.revision);
        owner.revisionEntries.put(parent1Index, newParent1Entry);
      }
    }

    HgChangeset parent2 = (HgChangeset)parents.second();
    if (parent2 != null)
    {
      int parent2Index = parent2.getRevisionIndex();
      RevisionEntry parent2Entry = (RevisionEntry)owner.revisionEntries.get(parent2Index);
      // An existing second-parent entry is only replaced when the new depth is lower; an equal or
      // shallower entry is kept.
      if ((parent2Entry == null) || (parent2Entry.depth > entry.depth + 1)) {
        parent2Entry = new RevisionEntry(entry.depth + 1, new BlameHistory());
        owner.revisionEntries.put(parent2Index, parent2Entry);
      }
    }
  }
}
