/*
 * Builds a line-by-line blame history for one Mercurial file by acting as the hg4j blame
 * inspector. create first walks the file's log from newest to oldest through HistoryTreeHandler,
 * which fills revisionEntries with an entry for each changeset it reaches. Changesets along first
 * parents share a BlameHistory, and second parents start a new one. The blame run then calls
 * start, a run of same, added, changed and deleted blocks, and done for each revision. These carry
 * BlameLine objects from originLines into targetLines and link removed lines to added ones, and
 * finish closes and returns the history.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.core.HgBlameInspector;
import org.tmatesoft.hg.core.HgBlameInspector.BlockData;
import org.tmatesoft.hg.core.HgBlameInspector.RevisionDescriptor;
import org.tmatesoft.hg.core.HgIterateDirection;
import org.tmatesoft.hg.core.HgLogCommand;
import org.tmatesoft.hg.util.Path;

class BlameAnnotator implements HgBlameInspector, RevisionDescriptor.Recipient
{
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.blame");

  /**
   * The history walk runs before the object is returned, so revisionEntries is already filled when
   * the first blame callback looks up an entry.
   */
  public static BlameAnnotator create(MercurialRepository hg, Path file, int lastRevisionIdx, StatusCallback listener)
  {
    BlameAnnotator annotator = new BlameAnnotator(hg, file, listener);
    annotator.collectHistory(lastRevisionIdx);
    return annotator;
  }

  private final MercurialRepository repository;
  private final Path filePath;
  private final StatusCallback progress;
  /**
   * Maps a changeset revision index, boxed to Integer, to its RevisionEntry. HistoryTreeHandler
   * fills it, and start remaps each origin index to the target's entry as revisions are processed.
   */
  final Map revisionEntries;
  /**
   * Lines of the origin revision for the current start/done pair, or null when the revision has no
   * origin; same, changed and deleted assert that it is set.
   */
  private LineList originLines;
  /**
   * Lines of the revision being built. same and createTargetLines append to it in the order hg4j
   * reports blocks, so positions match the target file.
   */
  private LineList targetLines;
  private BlameRevision currentRevision;
  /**
   * Changeset index of the merged-in parent for the current revision, or -1 when the revision is
   * not a merge, which makes attachMergedLines return at once.
   */
  private int mergeIndex;
  /**
   * Lines deleted at position 0 while targetLines was still empty; done links them to the first
   * target line and clears the field.
   */
  private List pendingLines;
  /**
   * Set by the first start whose changeset has an entry. Until then every callback returns at
   * once, and afterwards a missing entry fails the assertion in start.
   */
  private boolean started;

  private BlameAnnotator(MercurialRepository repository, Path filePath, StatusCallback listener)
  {
    this.filePath = filePath;
    this.progress = listener;
    this.revisionEntries = new HashMap();
    this.repository = repository;
  }

  public void start(HgBlameInspector.RevisionDescriptor descriptor)
  {
    if (LOG.isDebugEnabled()) {
      StringBuilder s = new StringBuilder();
      s.append("Start: ");
      s.append("fileRevisionIndex=");
      s.append(descriptor.fileRevisionIndex());
      s.append(", merge=");
      s.append(descriptor.isMerge());
      s.append(", mergeChangesetIndex=");
      s.append(descriptor.mergeChangesetIndex());
      s.append(", originChangesetIndex=");
      s.append(descriptor.originChangesetIndex());
      s.append(", targetChangesetIndex=");
      s.append(descriptor.targetChangesetIndex());
      LOG.debug(s.toString());
    }

    try {
      progress.report(StatusMessages.message("Processing revision " + descriptor.targetChangesetIndex()));

      int originIndex = descriptor.originChangesetIndex();
      int targetIndex = descriptor.targetChangesetIndex();
      int mergeIndex = this.mergeIndex = descriptor.isMerge() ? descriptor.mergeChangesetIndex() : -1;

      // The merged parent's history is closed here if it is still open, because attachMergedLines
      // asserts it is complete before it reads lines from it. The entry for mergeIndex must exist,
      // or the lookup fails.
      if (mergeIndex >= 0) {
        BlameHistory mergedRevision = ((RevisionEntry)revisionEntries.get(mergeIndex)).revision;

        if (!mergedRevision.isComplete())
          finalizeRevision(mergedRevision);
      }

      RevisionEntry targetEntry = (RevisionEntry)revisionEntries.get(targetIndex);

      // Revisions with no entry were not reached by the history walk; they are only allowed before
      // the first tracked revision.
      if (targetEntry == null)
      {
        LOG.warn("Couldn't find entry for " + targetIndex + " -- not yet started?");

        Assert.isTrue(!started);
        return;
      }

      started = true;

      FilePath filePath = MercurialRepository.fromPath(descriptor.file().getPath());
      currentRevision = new BlameRevision(targetIndex, repository.getChangesetInfo(targetIndex));

      // A negative origin index means the file has no earlier revision here, so only target lines
      // are produced and added blocks skip origin linking.
      if (descriptor.originChangesetIndex() < 0) {
        originLines = null;
        targetLines = targetEntry.revision.getLines(currentRevision, filePath);
      } else {
        BlameRevision originRevision = new BlameRevision(originIndex, repository.getChangesetInfo(originIndex));
        RevisionEntry originEntry = (RevisionEntry)Assert.notNull(revisionEntries.get(Integer.valueOf(originIndex)));

        // When the origin belongs to another history, such as a second parent's branch, the target
        // history's line at each origin line's index is tagged with originRevision.
        if (targetEntry.revision != originEntry.revision) {
          LineList lines = targetEntry.revision.getLines(originRevision, originEntry.revision.getFilePath(originRevision));

          LineList originLines = originEntry.revision.getLines(originRevision);

          for (int i = 0; i < originLines.size(); i++) {
            lines.get(originLines.get(i).getLineIndex(), originRevision).setRevision(originRevision);
          }
        }
        // From now on the origin changeset resolves to the target's entry, so later lookups of
        // originIndex see the target's history.
        revisionEntries.put(originIndex, targetEntry);

        // originLines are read from the target's history, which now holds the origin's lines
        // either through the copy above or because both entries already shared it.
        originLines = Assert.notNull(targetEntry.revision.getLines(originRevision));
        targetLines = targetEntry.revision.getLines(currentRevision, filePath);
      }
    } catch (RepositoryException e) {
      throw new RuntimeException(e);
    }
  }

  public void done(HgBlameInspector.RevisionDescriptor descriptor)
  {
    if (!started) {
      return;
    }

    if (LOG.isDebugEnabled()) {
      StringBuilder s = new StringBuilder();
      s.append("Done: ");
      s.append("fileRevisionIndex=");
      s.append(descriptor.fileRevisionIndex());
      LOG.debug(s.toString());
    }

    // A deletion at the top of an empty target is only linked here, after later blocks may have
    // added lines; if the target stays empty, the pending lines get no next link.
    if (pendingLines != null) {
      if (targetLines.size() > 0) {
        linkLines(pendingLines, Collections.singletonList(targetLines.get(0)), true, false);
      }

      pendingLines = null;
    }
  }

  public void same(HgBlameInspector.EqualBlock block)
  {
    if (!started) {
      return;
    }

    if (LOG.isDebugEnabled()) {
      StringBuilder s = new StringBuilder();
      s.append("Same:    ");
      s.append("originChangesetIndex=");
      s.append(block.originChangesetIndex());
      s.append(", targetChangesetIndex=");
      s.append(block.targetChangesetIndex());
      s.append(", originStart=");
      s.append(block.originStart());
      s.append(", targetStart=");
      s.append(block.targetStart());
      s.append(", length=");
      s.append(block.length());
      LOG.debug(s.toString());
    }

    Assert.notNull(originLines);

    BlockData content = block.content();

    for (int i = 0; i < content.elementCount(); i++) {
      int lineIndex = block.originStart() + i;
      targetLines.add(originLines.get(lineIndex));
    }
  }

  public void added(HgBlameInspector.AddBlock block)
  {
    if (!started) {
      return;
    }

    if (LOG.isDebugEnabled()) {
      StringBuilder s = new StringBuilder();
      s.append("Added:   ");
      s.append("originChangesetIndex=");
      s.append(block.originChangesetIndex());
      s.append(", targetChangesetIndex=");
      s.append(block.targetChangesetIndex());
      s.append(", firstAddedLine=");
      s.append(block.firstAddedLine());
      s.append(", addedLines=");
      s.append(block.addedLines().elementCount());
      s.append(", totalAddedLines=");
      s.append(block.totalAddedLines());
      s.append(", insertedAt=");
      s.append(block.insertedAt());
      s.append(", mergeLineAt=");
      s.append(block.mergeLineAt());
      LOG.debug(s.toString());
    }

    List addedLines = createTargetLines(block.addedLines());

    int insertedAt = block.insertedAt();

    if ((originLines != null) && (insertedAt >= 0) && (originLines.size() > 0)) {
      linkLines(Collections.singletonList(originLines.get(Math.min(insertedAt, originLines.size() - 1))), addedLines, false, true);
    }

    attachMergedLines(block, addedLines);
  }

  public void changed(HgBlameInspector.ChangeBlock block) {
    if (!started) {
      return;
    }

    if (LOG.isDebugEnabled()) {
      StringBuilder s = new StringBuilder();
      s.append("Changed: ");
      s.append("originChangesetIndex=");
      s.append(block.originChangesetIndex());
      s.append(", targetChangesetIndex=");
      s.append(block.targetChangesetIndex());
      s.append(", firstAddedLine=");
      s.append(block.firstAddedLine());
      s.append(", addedLines=");
      s.append(block.addedLines().elementCount());
      s.append(", totalAddedLines=");
      s.append(block.totalAddedLines());
      s.append(", insertedAt=");
      s.append(block.insertedAt());
      s.append(", removedAt=");
      s.append(block.removedAt());
      s.append(", removedLines=");
      s.append(block.removedLines().elementCount());
      s.append(", totalRemovedLines=");
      s.append(block.totalRemovedLines());
      s.append(", mergeLineAt=");
      s.append(block.mergeLineAt());
      LOG.debug(s.toString());
    }

    Assert.notNull(originLines);

    // Removed lines are closed and then linked both ways with the new lines; equal counts make
    // linkLines mark the new lines as merged.
    List removedLines = collectOriginLines(block.firstRemovedLine(), block.removedLines());
    List addedLines = createTargetLines(block.addedLines());

    Assert.isTrue(removedLines.size() > 0);
    Assert.isTrue(addedLines.size() > 0);

    linkLines(removedLines, addedLines, true, true);

    attachMergedLines(block, addedLines);
  }

  public void deleted(HgBlameInspector.DeleteBlock block)
  {
    if (!started) {
      return;
    }

    if (LOG.isDebugEnabled()) {
      StringBuilder s = new StringBuilder();
      s.append("Deleted: ");
      s.append("originChangesetIndex=");
      s.append(block.originChangesetIndex());
      s.append(", targetChangesetIndex=");
      s.append(block.targetChangesetIndex());
      s.append(", removedAt=");
      s.append(block.removedAt());
      s.append(", removedLines=");
      s.append(block.removedLines().elementCount());
      s.append(", totalRemovedLines=");
      s.append(block.totalRemovedLines());
      LOG.debug(s.toString());
    }

    Assert.notNull(originLines);

    List removedLines = collectOriginLines(block.firstRemovedLine(), block.removedLines());

    // Removed lines point forward to the target line at the removal position, clamped to the last
    // target line; a negative removedAt links nothing.
    int removedAt = block.removedAt();

    if (removedAt >= 0)
      if (targetLines.size() > 0)
      {
        linkLines(removedLines, Collections.singletonList(targetLines.get(Math.min(removedAt, targetLines.size() - 1))), true, false);
      }
      else {
        // no target line exists yet; link once the revision is done
        Assert.isTrue(removedAt == 0);
        // Only one deletion can wait per revision; done consumes it.
        Assert.isTrue(pendingLines == null);

        pendingLines = removedLines;
      }
  }

  /**
   * Must come after the last done. Takes the entry with the highest changeset index, which is the
   * starting changeset because the walk adds only it and its parents, whose indexes are lower.
   */
  public BlameHistory finish()
  {
    Assert.isTrue(pendingLines == null);

    RevisionEntry targetEntry = (RevisionEntry)revisionEntries.get(Collections.max(revisionEntries.keySet()));

    finalizeRevision(targetEntry.revision);

    return targetEntry.revision;
  }

  // Lines added from the merged parent are pointed at that parent's own lines.
  private void attachMergedLines(HgBlameInspector.AddBlock block, List addedLines) {
    // Only blocks that come from the merged parent are handled; every other added or changed block
    // keeps the links it already has.
    if ((mergeIndex < 0) || (block.originChangesetIndex() != mergeIndex)) {
      return;
    }
    RevisionEntry mergeEntry = (RevisionEntry)revisionEntries.get(mergeIndex);
    BlameHistory revision = mergeEntry.revision;
    Assert.isTrue(revision.isComplete());

    BlameRevision blameRevision = null;

    // If several revisions of the merged history carry mergeIndex, the last one in the list is
    // used.
    for (Iterator iter = revision.getRevisions().iterator(); iter.hasNext(); ) {
      BlameRevision currentRevision = (BlameRevision)iter.next();

      if (currentRevision.getRevisionIndex() == mergeIndex) {
        blameRevision = currentRevision;
      }

    }

    Assert.notNull(blameRevision);

    LineList lines = revision.getLines(blameRevision);

    // Each added line's previous link is replaced by the merge parent's line at mergeLineAt + i,
    // overriding any link that added or changed set before.
    for (int i = 0; i < block.totalAddedLines(); i++) {
      BlameLine mergeLine = lines.get(block.mergeLineAt() + i);
      BlameLine addedLine = (BlameLine)addedLines.get(i);

      addedLine.setPrevious(mergeLine);
    }
  }

  /**
   * The file log follows renames and runs newest first, so HistoryTreeHandler sees each child
   * before its parents.
   */
  private void collectHistory(int lastRevisionIdx)
  {
    HgLogCommand log = new HgLogCommand(repository.getRepository());
    log.file(filePath, true);
    log.order(HgIterateDirection.NewToOld);
    log.execute(new HistoryTreeHandler(this, lastRevisionIdx));
  }

  private List collectOriginLines(int firstIndex, BlockData lines) {
    List originLines = new ArrayList();

    for (int i = 0; i < lines.elementCount(); i++) {
      BlameLine line = this.originLines.get(firstIndex + i);

      // Each removed origin line is closed as it is collected, before the caller links it.
      line.close();

      originLines.add(line);
    }
    return originLines;
  }

  private List createTargetLines(BlockData lines) {
    List targetLines = new ArrayList();

    for (int i = 0; i < lines.elementCount(); i++) {
      // Each new line gets the block's text and currentRevision, and is appended in the order the
      // block lists them.
      BlameLine line = this.targetLines.add(lines.elementAt(i).asArray(), currentRevision);

      line.setRevision(currentRevision);

      targetLines.add(line);
    }
    return targetLines;
  }

  // Closes the still open lines of the newest revision, then the history itself.
  private static void finalizeRevision(BlameHistory revision) {
    List revisions = revision.getRevisions();

    // An empty history has no lines to close, so only the history itself is closed.
    if (revisions.size() <= 0) {
      revision.close();
      return;
    }

    BlameRevision last = (BlameRevision)revisions.get(revisions.size() - 1);
    LineList lines = revision.getLines(last);

    for (int i = 0; i < lines.size(); i++) {
      BlameLine line = lines.get(i);

      if (!line.isClosed()) {
        line.close();
      }
    }

    revision.close();
  }

  // Maps each line to the proportionally positioned line on the other side;
  // forward sets missing next links, reverse sets missing previous links.
  static void linkLines(List sources, List targets, boolean forward, boolean reverse)
  {
    // For example, with 3 sources and 2 targets, forward maps sources 0, 1 and 2 to targets 0, 0
    // and 1 (i*2/3), and reverse maps targets 0 and 1 to sources 0 and 1 (i*3/2). Links already
    // present are kept, so the first link a line gets wins.
    int sourceCount = sources.size();
    int targetCount = targets.size();

    // Both lists must be non-empty, otherwise the position formulas would divide by zero or point
    // into an empty list.
    Assert.isTrue((sourceCount >= 1) && (targetCount >= 1));

    if (forward) {
      for (int i = 0; i < sourceCount; i++) {
        BlameLine source = (BlameLine)sources.get(i);

        if (source.getNext() == null) {
          int targetPos = Ranges.clamp(0, i * targetCount / sourceCount, targetCount - 1);

          source.setNext((BlameLine)targets.get(targetPos));
        }
      }
    }

    if (reverse)
      for (int i = 0; i < targetCount; i++) {
        BlameLine target = (BlameLine)targets.get(i);

        if (target.getPrevious() == null) {
          int sourcePos = Ranges.clamp(0, i * sourceCount / targetCount, sourceCount - 1);

          target.setPrevious((BlameLine)sources.get(sourcePos));

          // Only a two-way link between groups of equal size, as when a changed block replaces n
          // lines with n lines, marks the target as merged.
          target.setMerged((forward) && (reverse) && (sourceCount == targetCount));
        }
      }
  }
}
