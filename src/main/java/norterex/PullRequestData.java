/*
 * Holds a pull request's target ref, head ids, reachable head ids, target and source head ids,
 * assignees and closed flag. create builds an unsaved instance from given values, while fromRecord
 * parses a stored key's kind through readFields and returns null for incomplete data. toRecord
 * writes the same fields under the keys readFields reads, so valid data survives a round trip.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestData extends AbstractReviewRecord {
  private final List assignees = new ArrayList();
  private final List heads = new ArrayList();
  private final List reachableHeads = new ArrayList();
  private final RepositoryKey source;
  private RefName target;
  private NodeId targetHead;
  private NodeId sourceHead;
  private boolean closed;

  public static PullRequestData create(
          @NotNull RefName target,
          @NotNull NodeId head,
          @NotNull NodeId targetHead,
          @NotNull NodeId sourceHead,
          @NotNull Commit authorDataSource) {
    // A null source gives the base class a null kind and skips readFields, so fields come only
    // from the arguments; assignees and reachable heads start empty.
    PullRequestData pullRequest = new PullRequestData(null);
    pullRequest.setCommit(authorDataSource);
    pullRequest.target = target;
    pullRequest.heads.add(head);
    pullRequest.targetHead = targetHead;
    pullRequest.sourceHead = sourceHead;

    return pullRequest;
  }

  @Nullable
  public static PullRequestData fromRecord(@NotNull RepositoryKey source) {
    // A key whose source has no key yields null before anything is built.
    if (source.getSource().getKey() == null) {
      return null;
    }

    PullRequestData pullRequest = new PullRequestData(source);
    // readFields leaves an id null or heads empty when a value is missing or invalid, so this
    // rejects records lacking any required field; reachable heads and assignees may be empty.
    if (!pullRequest.isValid() || pullRequest.target == null || pullRequest.heads.isEmpty() || pullRequest.targetHead == null || pullRequest.sourceHead == null) {
      LOG.debug("Illegal pull request: " + source.getKey());
      return null;
    }

    return pullRequest;
  }

  @NotNull
  public static PullRequestData fromRecordOrFail(@NotNull RepositoryKey source) {
    // For callers that expect a valid record; a null result is passed to Assertions.notNull
    // instead of being returned.
    return Assertions.notNull(fromRecord(source));
  }

  private PullRequestData(@Nullable RepositoryKey source) {
    super(source != null ? source.getKind() : null);
    this.source = source;

    // With no kind, every field keeps its default: empty lists, null ids and closed false.
    ChangeKind sourceRecord = source != null ? source.getKind() : null;
    if (sourceRecord != null) {
      readFields(sourceRecord);
    }

  }

  @Override
  @NotNull
  public Map toRecord() {
    Map record = super.toRecord();

    // Requires non-null target, targetHead and sourceHead, which create supplies and fromRecord
    // checks.
    record.put("target", this.target.getFullName());
    List headIds = new ArrayList();

    NodeId head;

    // The update clause adds each head's hex after the body has assigned it, so heads [a, b] give
    // [a.getHex(), b.getHex()] in list order.
    for (Iterator headIterator = this.heads.iterator();
         headIterator.hasNext();
         headIds.add(head.getHex())) {
      head = (NodeId) headIterator.next();
    }

    List reachableHeadIds = new ArrayList();

    for (Iterator reachableHeadIterator = this.reachableHeads.iterator(); reachableHeadIterator.hasNext(); reachableHeadIds.add(head.getHex())) {
      head = (NodeId) reachableHeadIterator.next();
    }

    // joinList gives null for an empty list, so an empty heads, reachable heads or assignees list
    // is put as a null value.
    record.put("heads", joinList(headIds));
    record.put("heads-reachable", joinList(reachableHeadIds));
    record.put("target-head", this.targetHead.getHex());
    record.put("source-head", this.sourceHead.getHex());
    record.put("assignees", joinList(this.assignees));
    // Open pull requests write no closed entry, and readFields reads a missing entry as open.
    if (this.closed) {
      record.put("closed", "true");
    }

    return record;
  }

  @NotNull
  public RefName getTarget() {
    return this.target;
  }

  @NotNull
  public List getHeads() {
    return Collections.unmodifiableList(this.heads);
  }

  public List getReachableHeads() {
    return Collections.unmodifiableList(this.reachableHeads);
  }

  @NotNull
  public NodeId getTargetHead() {
    return this.targetHead;
  }

  @NotNull
  public NodeId getSourceHead() {
    return this.sourceHead;
  }

  public void setSourceHead(@NotNull NodeId sourceHead) {
    this.sourceHead = sourceHead;
  }

  @NotNull
  public List getAssignees() {
    return Collections.unmodifiableList(this.assignees);
  }

  public void setAssignees(@NotNull List assignees) {
    CollectionUtil.setAll(this.assignees, assignees);
  }

  public void setHeads(@NotNull Collection heads) {
    this.heads.clear();
    this.heads.addAll(heads);
  }

  public void setReachableHeads(@NotNull Collection reachable) {
    this.reachableHeads.clear();
    this.reachableHeads.addAll(reachable);
  }

  public boolean isClosed() {
    return this.closed;
  }

  public void setClosed(boolean closed) {
    this.closed = closed;
  }

  @NotNull
  RepositoryKey getSource() {
    return Assertions.notNull(this.source);
  }

  private void readFields(@NotNull ChangeKind record) {
    String targetName = record.getValue("target");
    // A missing or invalid ref name leaves target null, which fromRecord then rejects.
    this.target = targetName == null || !RefName.of(targetName).isValid() ? null : RefName.of(targetName);
    Iterator sha1 = splitList(record.getValue("heads")).iterator();

    String sha;
    NodeId head;

    while (sha1.hasNext()) {
      sha = (String) sha1.next();
      // Entries that are not valid commit ids are dropped instead of failing the whole record.
      head = sha != null && CommitIds.isValid(sha) ? CommitIds.parse(sha) : null;
      if (head != null) {
        this.heads.add(head);
      }
    }

    sha1 = splitList(record.getValue("heads-reachable")).iterator();

    while (sha1.hasNext()) {
      sha = (String) sha1.next();
      head = sha != null && CommitIds.isValid(sha) ? CommitIds.parse(sha) : null;
      if (head != null) {
        this.reachableHeads.add(head);
      }
    }

    String sha11 = record.getValue("target-head");
    this.targetHead = sha11 != null && CommitIds.isValid(sha11) ? CommitIds.parse(sha11) : null;
    String sha2 = record.getValue("source-head");
    this.sourceHead = sha2 != null && CommitIds.isValid(sha2) ? CommitIds.parse(sha2) : null;
    // Assignees are kept as the raw split strings with no validation.
    this.assignees.clear();
    this.assignees.addAll(splitList(record.getValue("assignees")));
    // Only the exact value "true" marks the pull request closed.
    this.closed = "true".equals(record.getValue("closed"));
  }

  @NotNull
  private static List splitList(@Nullable String string) {
    if (string == null) {
      return Collections.emptyList();
    }
    else {
      // The split result is copied into a new ArrayList so callers get a mutable list, while null
      // input returns the shared empty list.
      return new ArrayList(StringUtil.split(string, " ;,", false));
    }
  }

  @Nullable
  private static String joinList(@NotNull List items) {
    // Items are cast to String, so the list must hold strings; [x, y, z] joins to x,y,z with
    // commas only between items.
    StringBuilder joined = new StringBuilder();
    Iterator sha1 = items.iterator();

    while (sha1.hasNext()) {
      String sha = (String) sha1.next();
      joined.append(sha);
      if (sha1.hasNext()) {
        joined.append(",");
      }
    }

    return joined.length() > 0 ? joined.toString() : null;
  }

}
