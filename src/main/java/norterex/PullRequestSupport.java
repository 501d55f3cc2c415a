/*
 * Holds the pull-request state behind a branch browser and log view: the selected pull-request
 * parsers, comments grouped by commit, comments placed on file lines, a text filter and two flags.
 * Sync hooks and tree-view callbacks read this state to add pull-request refs, rows and a group
 * node. Each setter swaps its fields while holding the object's monitor and then fires the change
 * listeners after releasing it. setSelectedRefs builds a ref mapping from a snapshot it opens and
 * closes, then asks the UI thread to refresh the tree. During that refresh, assignComments spreads
 * the selected pull requests over matching local branches and existing rows.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.ChangeListeners;
import com.miratra.q.gui.UiThread;
import com.miratra.sc.markdown.MarkdownOptions;
import com.miratra.sc.markdown.MarkdownRenderer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as both a sync hook (addRefs, linkPullRequests) and a view plugin (getKind, buildEntries,
 * populateNodes, getBranchKey), and one instance serves both roles.
 */
public class PullRequestSupport implements SyncHooks, ViewPlugin {
    /**
     * Assigned once in the static initializer at the end of the class, so the static finder
     * methods can log.
     */
    private static final Logger2 LOG;
    @NotNull
    public static final RefCategory PULL_REQUESTS_KIND = RefCategory.create("Pull Requests", "pull-requests://", true);

    @NotNull
    final ItemGroup pullRequestsNode = new ItemGroup("Pull Requests", NodeConstants.BASE + 1, GroupSort.BY_NAME);

    @NotNull
    private final ChangeListeners listeners = new ChangeListeners();

    // Synchronized
    private boolean showAll;
    /**
     * Cleared by clearState; setSource replaces it and also resets markdownMode.
     */
    private CommentSource source;
    @Nullable
    private Set selectedRefs;
    /**
     * Built by indexComments: maps a commit NodeId to a sorted list of SimpleCommentEntry for file
     * and thread comments.
     */
    private Map commentMap;
    /**
     * Built by buildCommentStore: comments placed on a commit's file lines.
     */
    private CommentStore commentIndex;
    private boolean includeOutdated;
    /**
     * Read under the lock by updateComments and used as one value for both comment builders;
     * assignComments reads it directly.
     */
    private MarkdownOptions markdownMode = MarkdownOptions.DEFAULT;
    /**
     * Copy of the comment collection last passed to updateComments; clearState leaves it in place.
     */
    private Set lastRefs;
    /**
     * Changed only through setFilter, which ignores a value equal to the current one.
     */
    private String filter;

    /**
     * Set by attachTreeModel. While it is null refreshTree returns early, and assignComments
     * dereferences it, so that method needs attachTreeModel to have run.
     */
    TreeModel treeModel;

    @Nullable
    public static PullRequestParser findPullRequestById(@NotNull PullRequestSupport pullRequestSupport, long l) {
        if (pullRequestSupport == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Only the getter takes the lock; the loop runs on the set reference it returned, which
        // later selections do not change.
        Set selectedRefs = pullRequestSupport.getSelectedRefs();
        PullRequestParser pullRequestParser;
        if (selectedRefs == null) {
            return null;
        }
        Iterator iterator = selectedRefs.iterator();
        while (iterator.hasNext()) {
            pullRequestParser = (PullRequestParser) iterator.next();
            if (pullRequestParser.getPullRequest().getNumber() == l) {
                return pullRequestParser;
            }
        }
        return null;
    }

    @Nullable
    public static BranchEntry findBranchBrowserEntry(@NotNull RemoteBranch remoteBranch, @NotNull Map map, @NotNull RefMapping refMapping) {
        if (remoteBranch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (map == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (refMapping == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        RefName ref = RemoteBranch.getRef(remoteBranch, refMapping);
        if (ref == null) {
            LOG.debug("No remote entry found for " + remoteBranch);
            return null;
        }
        // Null here covers both no tracking local branch and several of them, and both cases fall
        // back to the direct lookup below.
        BranchEntry localEntry = findBranchEntry(ref, map, refMapping);
        if (localEntry != null) {
            return localEntry;
        }
        BranchEntry branchEntry = (BranchEntry) map.get(ref);
        if (branchEntry != null) {
            return branchEntry;
        }
        LOG.debug("No branch-browser entry found for " + remoteBranch);
        return null;
    }

    @Nullable
    public static PullRequestParser findPullRequestByRef(@NotNull PullRequestSupport pullRequestSupport, @NotNull RefName refName) {
        if (pullRequestSupport == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (refName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Set selectedRefs = pullRequestSupport.getSelectedRefs();
        PullRequestParser pullRequestParser;
        if (selectedRefs == null) {
            return null;
        }
        Iterator iterator = selectedRefs.iterator();
        while (iterator.hasNext()) {
            pullRequestParser = (PullRequestParser) iterator.next();
            if (PullRequestParser.refOf(pullRequestParser.getPullRequest()).equals(refName)) {
                return pullRequestParser;
            }
        }
        return null;
    }

    @Override
    public void addRefs(@NotNull SyncContext syncContext, @NotNull RevisionLookup revisionLookup, @NotNull ReviewSnapshot reviewSnapshot) {
        if (syncContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (revisionLookup == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (reviewSnapshot == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        for (RefLink refLink : PullRequestParser.entriesOf(reviewSnapshot)) {
            NodeId nodeId = refLink.getNodeId();
            if (syncContext.findRef(nodeId) == null) {
                revisionLookup.refsFor(nodeId, true).add(new PullRequestRef(refLink.getName(), refLink.getNodeId()));
            }
        }
    }

    @Override
    public void linkPullRequests(@NotNull SyncContext syncContext, @NotNull CommentList commentList, @NotNull CommentList commentList2) {
        if (syncContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (commentList == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (commentList2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Clearing the category first keeps commits of pull requests that have since gone from
        // staying linked.
        commentList.removeAll(PULL_REQUESTS_KIND);
        for (RefItem refItem : (List<RefItem>) syncContext.getItems()) {
            Ref ref = refItem.getRef();
            if (!(ref instanceof PullRequestRef)) {
                continue;
            }
            PullRequestRef pullRequestRef = (PullRequestRef) ref;
            RefName refName = pullRequestRef.getRefName();
            NodeId nodeId = pullRequestRef.getCommitId();
            // A RefName is used directly as the branch key, and getBranchKey hands back the same
            // ref name for a row.
            BranchKey branchKey = refName;
            commentList.put(branchKey, nodeId);
            commentList.put(PULL_REQUESTS_KIND, nodeId);
            commentList2.put(PULL_REQUESTS_KIND, branchKey);
        }
    }

    @Override
    @Nullable
    public BranchKey getBranchKey(@NotNull BrowserEntry browserEntry) {
        if (browserEntry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (browserEntry instanceof PullRequestRow) {
            return ((PullRequestRow) browserEntry).getPullRequestRef().getName();
        }
        return null;
    }

    @Override
    @Nullable
    public RefCategory getKind(@NotNull TreeElement treeElement) {
        if (treeElement == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (treeElement == pullRequestsNode) {
            return PULL_REQUESTS_KIND;
        }
        return null;
    }

    @Override
    public void attachTreeModel(@NotNull TreeModel treeModel) {
        if (treeModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.treeModel = treeModel;
        treeModel.addListener(new SelectionRefresher(this, treeModel));
    }

    @Override
    @NotNull
    public List buildEntries(@NotNull List list, @NotNull Map map, @NotNull ReviewSnapshot reviewSnapshot) {
        if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (map == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (reviewSnapshot == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        RepositoryContext context = reviewSnapshot.getContext();
        ArrayList arrayList = new ArrayList();
        Iterator iterator = PullRequestParser.entriesOf(reviewSnapshot).iterator();
        while (iterator.hasNext()) {
            RefLink refLink = (RefLink) iterator.next();
            NodeId nodeId = refLink.getNodeId();
            PullRequestRow pullRequestRow = new PullRequestRow(refLink, context.getCommit(nodeId));
            // The map is looked up with the freshly built row as key, so reuse depends on how
            // PullRequestRow defines equality.
            BrowserEntry browserEntry = (BrowserEntry) map.get(pullRequestRow);
            if (browserEntry != null) {
                arrayList.add(browserEntry);
            } else {
                arrayList.add(pullRequestRow);
            }
        }
        Iterator iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            // Prefix test on the full ref name: a link named "refs/pulls/42/head" is dropped,
            // while "refs/heads/main" stays in the caller's list.
            if (((RefLink) iterator2.next()).getName().getName().startsWith("refs/pulls/")) {
                iterator2.remove();
            }
        }
        if (arrayList == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return arrayList;
    }

    @Override
    public void populateNodes(@NotNull List list, @NotNull NodeVisitor nodeVisitor) {
        if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (nodeVisitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        synchronized (this) {
            // Null selection skips the node, an empty set skips it as well, and a set with one
            // parser adds it. Only this check runs under the lock.
            if (!(selectedRefs == null || selectedRefs.isEmpty())) {
                nodeVisitor.addNode(pullRequestsNode);
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BrowserEntry browserEntry = (BrowserEntry) it.next();
            if (!(browserEntry instanceof PullRequestRow)) {
                continue;
            }
            nodeVisitor.addChild(pullRequestsNode, browserEntry);
        }
    }

    /**
     * Each getter takes the monitor, which the setters also hold while writing, so a reader sees a
     * complete update.
     */
    synchronized CommentSource getSource() {
        return source;
    }

    @Nullable
    synchronized Set getSelectedRefs() {
        return selectedRefs;
    }

    synchronized String getFilter() {
        return filter;
    }

    @Nullable
    synchronized Map getCommentMap() {
        return commentMap;
    }

    @Nullable
    synchronized CommentStore getCommentIndex() {
        return commentIndex;
    }

    synchronized boolean isEmpty() {
        // True only after all four comment and selection fields are null, as clearState leaves
        // them; filter, flags and lastRefs do not count.
        return source == null && selectedRefs == null && commentMap == null && commentIndex == null;
    }

    synchronized boolean isIncludeOutdated() {
        return includeOutdated;
    }

    synchronized boolean isShowAll() {
        return showAll;
    }

    @Nullable
    synchronized Set getLastRefs() {
        return lastRefs;
    }

    /**
     * Fires no listeners, and leaves the filter, both flags, lastRefs and markdownMode unchanged.
     */
    synchronized void clearState() {
        source = null;
        selectedRefs = null;
        commentMap = null;
        commentIndex = null;
    }

    /**
     * Replacing the source also puts markdownMode back to DEFAULT, which later updateComments and
     * assignComments calls will use.
     */
    void setSource(@NotNull CommentSource commentSource) {
        if (commentSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        synchronized (this) {
            source = commentSource;
            markdownMode = MarkdownOptions.DEFAULT;
        }
        listeners.fire(this);
    }

    /**
     * Opens a snapshot only to build the ref mapping, then stores a copy of the selection and the
     * flag under the lock, schedules a tree refresh and notifies listeners. If opening the
     * snapshot or building the mapping throws, no field changes.
     */
    void setSelectedRefs(@NotNull RepoHandle repoHandle, @NotNull Set set, boolean showAll, @NotNull StatusSource statusSource) {
        RefMapping refMapping;
        if (repoHandle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (statusSource == null) {
            // The reported index is 3 because showAll sits at position 2 and is not checked.
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        ReviewSnapshot snapshot = statusSource.open(repoHandle);
        try {
            refMapping = RefMapping.create(snapshot.getContext(), snapshot.getRefNames());
        } finally {
            // Closed in finally, so the snapshot is released even when RefMapping.create throws.
            snapshot.close();
        }
        synchronized (this) {
            // Copying means later changes to the caller's set do not alter the stored selection.
            selectedRefs = new HashSet(set);
            this.showAll = showAll;
        }
        refreshTree(refMapping);
        listeners.fire(this);
    }

    /**
     * Builds both comment structures outside the lock, where repository reads may throw
     * RepositoryException, and only then swaps in all four fields in one locked block. A failure
     * therefore leaves the previous comments in place. Each relevant comment's model must have an
     * entry in map.
     */
    void updateComments(@NotNull RepoHandle repoHandle, @NotNull Collection collection, Map map, boolean includeOutdated, @NotNull StatusSource statusSource) throws RepositoryException {
        if (repoHandle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (collection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (statusSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        MarkdownOptions markdownMode;
        synchronized (this) {
            // A single snapshot of the mode, so both builders render with the same options even if
            // setSource runs meanwhile.
            markdownMode = this.markdownMode;
        }
        Map comments = indexComments(collection, map, markdownMode);
        CommentStore commentStore = buildCommentStore(collection, map, repoHandle, statusSource, markdownMode);
        synchronized (this) {
            lastRefs = new HashSet(collection);
            commentMap = comments;
            commentIndex = commentStore;
            this.includeOutdated = includeOutdated;
        }
        listeners.fire(this);
    }

    /**
     * Registration goes through the monitor; removeListener does the same but has no null check.
     */
    synchronized void addListener(@NotNull ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        listeners.add(listener);
    }

    synchronized void removeListener(@NotNull ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns without firing when Equality.equals reports the new filter equal to the current one,
     * so repeating the same filter sends no notification.
     */
    void setFilter(String filter) {
        synchronized (this) {
            if (Equality.equals(this.filter, filter)) {
                return;
            }
            this.filter = filter;
        }
        listeners.fire(this);
    }

    void refreshTree(RefMapping refMapping) {
        if (treeModel == null) {
            return; // a log window: no branches tree to show the pull requests in
        }
        // The refresh task is handed to UiThread.asyncExec with the mapping built by the caller;
        // treeModel is read without the lock.
        UiThread.asyncExec(new RefreshTask2(this, refMapping));
    }

    /**
     * Does nothing without a selection. Otherwise it empties every branch entry's children, groups
     * current pull requests under the single local branch tracking their ref, and appends sorted
     * renderers after any existing children in childrenByBranch. Outdated pull requests attach to
     * an existing row with the same number or go to unassignedRows.
     */
    void assignComments(@NotNull RefMapping refMapping, @NotNull List rowEntries, @NotNull List unassignedRows, Map childrenByBranch) {
        if (refMapping == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (rowEntries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (unassignedRows == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (selectedRefs == null) {
        } else {
            Map entriesByKey = new HashMap();
            // Every branch entry's children are reset to a fresh list before assignment, so rows
            // from an earlier pass do not stay attached.
            for (BranchEntry branchEntry : (List<BranchEntry>) treeModel.getBranchEntries()) {
                entriesByKey.put(branchEntry.getKey(), branchEntry);
                branchEntry.setChildren(new ArrayList());
            }
            // Used as a multimap: get returns the set of parsers put under one branch, which
            // buildPullRequestRows takes as a Set.
            CommentList pullRequestsByBranch = CommentList.create();
            Set outdated = new HashSet();
            for (PullRequestParser pullRequestParser : (Set<PullRequestParser>) selectedRefs) {
                PullRequest pullRequest = pullRequestParser.getPullRequest();
                if (pullRequestParser.isOutdated()) {
                    outdated.add(pullRequestParser);
                } else {
                    // A current pull request with no tracking local branch, or with several, is
                    // matched to no branch and appears under none.
                    BranchEntry branchEntry = findBranchEntry(pullRequest.getRef(), entriesByKey, refMapping);
                    if (branchEntry != null) {
                        pullRequestsByBranch.put(branchEntry, pullRequestParser);
                    }
                }
            }
            Iterator it = pullRequestsByBranch.keySet().iterator();
            while (it.hasNext()) {
                BranchEntry branchEntry = (BranchEntry) it.next();
                List children = new ArrayList();
                List existing = (List) childrenByBranch.get(branchEntry);
                if (existing != null) {
                    // Existing children come first; pull-request renderers are appended after
                    // them, ordered by PullRequestIdComparator.
                    children.addAll(existing);
                }
                children.addAll(buildPullRequestRows(pullRequestsByBranch.get(branchEntry), markdownMode));
                childrenByBranch.put(branchEntry, children);
            }
            Map rowsByNumber = new HashMap();
            Iterator rowIterator = rowEntries.iterator();
            while (rowIterator.hasNext()) {
                BrowserEntry browserEntry = (BrowserEntry) rowIterator.next();
                if (browserEntry instanceof PullRequestRow) {
                    PullRequestRow pullRequestRow = (PullRequestRow) browserEntry;
                    // Every row loses its renderer first, so a row whose pull request is no longer
                    // outdated ends up with none.
                    pullRequestRow.setRenderer(null);
                    PullRequestNumber number = PullRequestParser.numberOf(pullRequestRow.getPullRequestRef().getName());
                    // Names that numberOf cannot parse return null, and those rows never receive a
                    // renderer.
                    if (number != null) {
                        rowsByNumber.put(number.getFirst(), pullRequestRow);
                    }
                }
            }
            // Example: #5 is current on a branch that tracks its ref, and #7 and #9 are outdated,
            // with a row only for #7. Then #5 joins that branch's children, row #7 gets its
            // renderer, and #9 goes to unassignedRows.
            for (SyncEntryRenderer syncEntryRenderer : (List<SyncEntryRenderer>) buildPullRequestRows(outdated, markdownMode)) {
                PullRequestRow pullRequestRow = (PullRequestRow) rowsByNumber.get(syncEntryRenderer.getSyncEntry().getPullRequest().getNumber());
                if (pullRequestRow != null) {
                    pullRequestRow.setRenderer(syncEntryRenderer);
                } else {
                    unassignedRows.add(syncEntryRenderer);
                }
            }
        }
    }

    /**
     * Groups only file and thread comments by commit NodeId. Each comment is wrapped with the text
     * that map holds for its model and a new MarkdownRenderer; a missing text fails the
     * Assert.notNull.
     */
    private static Map indexComments(@NotNull Collection collection, Map map, @NotNull MarkdownOptions markdownMode) {
        if (collection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (markdownMode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            HashMap commentsByNode = new HashMap();
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Comment comment = (Comment) it.next();
                if ((comment instanceof FileComment) || (comment instanceof ThreadComment)) {
                    NodeId nodeId = comment.getNodeId();
                    List list = (List) commentsByNode.get(nodeId);
                    if (list == null) {
                        list = new ArrayList();
                        commentsByNode.put(nodeId, list);
                    }
                    list.add(new SimpleCommentEntry(comment, (String) Assert.notNull(map.get(comment.getModel())), new MarkdownRenderer(markdownMode)));
                    // Sorting after every insert keeps each list ordered by
                    // CommentComparators.DEFAULT at all times, at the cost of one sort per added
                    // comment.
                    Collections.sort(list, CommentComparators.DEFAULT);
                }
            }
            return commentsByNode;
        }
    }

    /**
     * Places line comments in two passes. Thread comments go in directly at their line. The rest
     * are indexed by commit and path, then positioned by parsing each commit's patch against its
     * first parent, and any left in the index are put on row 0.
     */
    private static CommentStore buildCommentStore(@NotNull Collection collection, Map map, @NotNull RepoHandle repoHandle, @NotNull StatusSource statusSource, @NotNull MarkdownOptions markdownMode) throws RepositoryException {
        if (collection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (repoHandle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (statusSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (markdownMode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            CommentStore commentStore = new CommentStore();
            CommentIdIndex commentIdIndex = new CommentIdIndex();
            for (Comment comment : (Collection<Comment>) collection) {
                if (comment instanceof LineComment) {
                    LineComment lineComment = (LineComment) comment;
                    NodeId nodeId = lineComment.getNodeId();
                    if (lineComment.isThread()) {
                        commentStore.addComment(nodeId, lineComment.getPath(), new CommentItem(lineComment, lineComment.getLine() - 1, (String) Assert.notNull(map.get(comment.getModel())), markdownMode));
                    } else {
                        commentIdIndex.addComment(nodeId, lineComment.getPath(), lineComment);
                    }
                }
            }
            ReviewSnapshot snapshot = statusSource.open(repoHandle);
            try {
                RepositoryContext context = snapshot.getContext();
                PatchSource patchSource = snapshot.getPatchSource();
                for (NodeId nodeId : (Set<NodeId>) commentIdIndex.getFiles()) {
                    CommitInfo commit;
                    try {
                        commit = context.getCommit(nodeId);
                    } catch (RepositoryException e) {
                        LOG.debug("Commit comments for " + nodeId + " could not be processed: " + e.getMessage());
                        continue;
                    }
                    List parents = commit.getParents();
                    // The first parent is the diff base; a commit without parents passes null.
                    NodeId parentId = parents.size() > 0 ? (NodeId) parents.get(0) : null;
                    byte[] patch = patchSource.getPatch(nodeId, parentId);
                    CommentRangeHandler commentRangeHandler = new CommentRangeHandler(commentIdIndex, nodeId, commentStore, map, markdownMode);
                    // The handler writes placed comments into commentStore as the patch is read
                    // from the bytes.
                    new GitPatchParser(commentRangeHandler).parse(new ByteArrayInputStream(patch));
                    // Comments whose lines were not found in the patch are attached to the first line
                    for (FilePath filePath : (Set<FilePath>) commentIdIndex.getKeys(nodeId)) {
                        for (LineComment lineComment : (Set<LineComment>) commentIdIndex.getAllComments(nodeId, filePath)) {
                            commentStore.addComment(nodeId, filePath, new CommentItem(lineComment, 0, (String) Assert.notNull(map.get(lineComment.getModel())), markdownMode));
                        }
                    }
                }
                return commentStore;
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                snapshot.close();
            }
        }
    }

    /**
     * Copies the set into a list, sorts it with PullRequestIdComparator and wraps each parser in a
     * SyncEntryRenderer with its own MarkdownRenderer, so output order follows the comparator, not
     * set order.
     */
    private static List buildPullRequestRows(Set set, @NotNull MarkdownOptions markdownMode) {
        if (markdownMode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        ArrayList arrayList = new ArrayList(set);
        Collections.sort(arrayList, new PullRequestIdComparator());
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(new SyncEntryRenderer((PullRequestParser) it.next(), new MarkdownRenderer(markdownMode)));
        }
        return arrayList2;
    }

    @Nullable
    private static BranchEntry findBranchEntry(@NotNull RefName refName, @NotNull Map map, @NotNull RefMapping refMapping) {
        BranchEntry branchEntry = null;
        if (refName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (map == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (refMapping == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Requires refName to name a branch; the assertion fails for a ref with no branch name.
        Assert.notNull(refName.getBranchName());
        // Only a unique local branch tracking the ref is accepted
        for (RefName localRef : (Set<RefName>) map.keySet()) {
            if (localRef.isLocal()) {
                Ref refInfo = refMapping.findRefEntry(localRef);
                if (refInfo != null && Equality.equals(refName, refInfo.getRefName())) {
                    // A second match returns null at once: two local branches tracking the same
                    // ref give no entry rather than picking one.
                    if (branchEntry != null) {
                        return null;
                    }
                    branchEntry = (BranchEntry) map.get(localRef);
                }
            }
        }
        return branchEntry;
    }

    static {
        // All logging from this class goes to the "norterex.github" logger.
        LOG = LoggerFactory.getLogger("norterex.github");
    }
}
