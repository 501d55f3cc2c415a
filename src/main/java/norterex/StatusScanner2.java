/*
 * Walks a repository's working tree breadth-first from the root. At each directory it compares the
 * file system listing with the index and HEAD nodes from a StatusScanner and with the submodule
 * StatusTable, then reports directory, file and submodule statuses to a StatusSink. create checks
 * the repository and picks case sensitivity, and the constructor loads config flags, the submodule
 * index, the excludes file and the StatusTable once. computeStatus then drains a FIFO queue of
 * PendingVisit records through visitEntry, which appends child directories, and builds a
 * FilterRuleSet of the paths covered and how deeply. Debug logging depends on a static flag that
 * all instances share.
 */
package norterex;

import java.io.File;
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

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scans for status of files in a repository.
 */
public class StatusScanner2 {
    /**
     * scanUntrackedDirectories is read once at class load and defaults to true; when it is false,
     * visitEntry still reports an untracked directory but does not queue its children.
     */
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.status");
    private static final boolean scanUntrackedDirectories = Config2.getBoolean("status.scanUntrackedDirectories", true);

    /**
     * Static and never reset, so one enableDebug call affects every scanner in the process:
     * logStatus then logs at DEBUG and isLogEnabled returns true.
     */
    private static boolean debugEnabled;

    private final ExecutorConfig dirCache;
    private final RepoPath workTree;
    private final File gitDir;
    /**
     * Stays null for a bare repository; computeStatus checks this and returns null instead of
     * scanning.
     */
    private final StatusScanner treeWalk;
    /**
     * Null when core.excludesfile is unset, cannot be resolved, or resolving it threw IOException.
     */
    private final File excludesFile;
    private final boolean attributesSupported;
    private final boolean useSymlinks;
    private final boolean checkBare;
    private final boolean sparseCheckout;
    /**
     * Boolean rather than boolean: it is null off macOS and is passed through to FileListing in
     * that form.
     */
    private final Boolean precomposeUnicode;
    private final StatusTable statusCollector;
    private final org.eclipse.jgit.util.FS fileSystem;
    /**
     * Derived from core.ignorecase; the same instance is handed to the ChangeFilter, the
     * StatusScanner, the StatusTable and every PathMap, so all of them compare paths the same way.
     */
    private final CaseResolver caseSensitivity;
    private final ChangeFilter treeResolver;

    public static void enableDebug() {
        debugEnabled = true;
    }

    @SneakyThrows
    public static StatusScanner2 create(@NotNull FilterRuleSet filterRules, StatusContext context,
                                        @Nullable CancelCheck cancelCheck) {
        // Throws RepositoryException before anything else is built when there is no working tree;
        // @SneakyThrows lets checked exceptions from the calls below escape without being
        // declared.
        RepositoryContext repoContext = context.getRepository();
        if (!repoContext.hasWorkTree()) {
            throw new RepositoryException("Repository has no working tree.");
        }

        // core.ignorecase defaults to false, so a missing setting gives SENSITIVE.
        CaseResolver caseSensitivity =
                (context.getStatusCache().getBoolean(repoContext.getRepository(), "core",
                        "ignorecase", false)) ? CaseResolver.INSENSITIVE : CaseResolver.SENSITIVE;
        return new StatusScanner2(new ChangeFilter(filterRules.getPathSpecs(),
                caseSensitivity), caseSensitivity, context, cancelCheck);
    }

    @NotNull
    public static EntryState resolveRoot(@Nullable StatusNode node) {
        // A missing node maps to EntryState.NONE, so callers can pass the result of
        // treeWalk.getEntry straight through.
        EntryState result = (node != null) ? node.getState() : EntryState.NONE;
        assert result != null;
        return result;
    }

    @SneakyThrows
    private StatusScanner2(ChangeFilter treeResolver, CaseResolver caseSensitivity,
                           StatusContext context, CancelCheck cancelCheck) {
        this.dirCache = context.getRoot();
        this.fileSystem = context.getInfo().getFileSystem();

        RepositoryContext repoContext = context.getRepository();
        Repository repository = repoContext.getRepository();
        File workingDir = repoContext.getWorkingDirectory();
        this.workTree = new RepoPath(workingDir);
        this.gitDir = repoContext.getGitDir();
        this.attributesSupported = context.isHeadSupported();

        ReferenceSource refSource = context.getStatusCache();
        this.useSymlinks = refSource.isUseSymlinks();
        this.checkBare = refSource.isCheckBare();
        this.caseSensitivity = caseSensitivity;
        this.treeResolver = treeResolver;

        File root = workTree.getRoot();
        IgnoreRules index = context.getIgnoreRules();
        SubmoduleIndex submoduleIndex;
        // If loading submodules through the index and reference source fails, they are read from
        // the work-tree root instead. The error is only logged, so construction continues.
        try {
            submoduleIndex = SubmoduleIndex.load(index, refSource);
        } catch (RepositoryException e) {
            submoduleIndex = SubmoduleIndex.loadFromFile(root);
            LOG.error(e.getMessage());
        }

        this.sparseCheckout = refSource.getBoolean(repository, "core", "sparsecheckout", false);
        // core.precomposeunicode is read only on macOS.
        this.precomposeUnicode = Platform.isMacOs() ? refSource.getBoolean(repository, "core",
                "precomposeunicode", false) : null;

        StatusScanner scanner = null;
        try {
            // Bare repositories get no scanner. An IOException while creating it is wrapped in
            // RepositoryException, and construction fails.
            if (!repository.isBare()) {
                scanner = StatusScanner.create(treeResolver, Assert.notNull(context.getIndex()),
                        repository, new SettingsSource(context.getInfo().getSettings()), refSource, cancelCheck, caseSensitivity,
                        context.isBare());
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        this.treeWalk = scanner;

        File excludesFileTmp = null;
        // A failure to resolve the global excludes file is logged and treated as if no such file
        // were configured.
        try {
            excludesFileTmp = getExcludesFile(repoContext);
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
        this.excludesFile = excludesFileTmp;
        // Built from the same ignore rules, scanner and submodule index as the walk, so submodule
        // paths in statusCollector line up with the nodes that treeWalk returns.
        this.statusCollector = StatusTable.build(index, scanner, submoduleIndex, dirCache,
                caseSensitivity);
    }

    @NotNull
    public ChangeFilter getTreeResolver() {
        return treeResolver;
    }

    @Nullable
    @SneakyThrows
    public FilterRuleSet computeStatus(@NotNull ChangeFilter treeResolver, @NotNull StatusSink statusSink) {
        // Precondition: the filter passed in must be compatible with the one this scanner was
        // created with.
        Assert.isTrue(this.treeResolver.isCompatibleWith(treeResolver));

        if (treeWalk == null) {
            return null;
        }

        if (isLogEnabled(false)) {
            logStatus("Starting scanning for " + treeResolver + " (attributesSupported=" + attributesSupported + ")",
                    false);
        }
        Diagnostics.enableDebug();

        try {
            // Root ignore rules combine the work tree's own ignore files, the repository's
            // info/exclude and the global excludes file. Case-insensitive matching follows
            // core.ignorecase.
            IgnoreRules ignoreRules = IgnoreRules.load(
                    workTree.getRoot(), new File(gitDir, "info/exclude"), excludesFile,
                    caseSensitivity == CaseResolver.INSENSITIVE, useSymlinks, checkBare);
            // Sparse-checkout rules are loaded only when core.sparsecheckout is true; otherwise
            // null is carried through every PendingVisit.
            IgnoreRules sparseCheckoutRules = sparseCheckout ?
                    IgnoreRules.loadFile(new File(gitDir, "info/sparse-checkout"),
                            FilePath.ROOT, null, new File(workTree.getRoot(), RepositoryContext.LAYOUT.getDotGitName()),
                            workTree.getRoot(), caseSensitivity == CaseResolver.INSENSITIVE, useSymlinks, checkBare) : null;

            // Without attribute support an empty tree is used, so the later child and unload calls
            // on it still work.
            AttributesTree attributesTree =
                    attributesSupported ? AttributesTree.load(workTree.getRoot(), useSymlinks)
                            : AttributesTree.empty();

            // The root visit starts with the root's filter mode (NONE when the filter gives none),
            // not ignored, not forced, and with file-system entries collected.
            List queue = new ArrayList<>();
            FilterMode rootMode = treeResolver.getFilterMode(FilePath.ROOT, false);
            queue.add(new PendingVisit(FilePath.ROOT, (rootMode != null) ? rootMode : FilterMode.NONE,
                    ignoreRules, sparseCheckoutRules, attributesTree, false, false, true));

            FilterRuleSet result = new FilterRuleSet();
            // Maps the last child visit queued for a directory to that directory's path. When that
            // visit is processed, the directory gains an ALL rule on top of the FILES rule it was
            // given.
            Map pending = new HashMap<>();

            while (!queue.isEmpty()) {
                // The head is only peeked here. It stays in the queue while the pause and cancel
                // checks run, so a PausedException's collected statuses still include this
                // unvisited path.
                PendingVisit pendingVisit = (PendingVisit) queue.get(0);

                String paused = statusSink.pausedReason(pendingVisit.path);
                if (paused != null) {
                    // The exception carries a copy of the rules finished so far plus rules for
                    // every path still queued, so the caller can record partial progress.
                    throw new PausedException(paused,
                            new HashSet<>(result.getRules()),
                            collectStatuses(queue, treeResolver));
                }
                if (statusSink.isCancelled()) {
                    throw new RefreshException();
                }

                queue.remove(0);
                try {
                    VisitResult visitResult = visitEntry(pendingVisit, treeResolver, statusSink, queue);

                    // Example: visiting "a" queues "a/x" and "a/y", so "a" gets a FILES rule and
                    // the "a/y" visit is mapped to "a". After "a/y" is visited, the rule (a, ALL)
                    // is added here.
                    FilePath toComplete = (FilePath) pending.remove(pendingVisit);
                    if (toComplete != null) {
                        result.addRule(new FilterRule(toComplete, FilterMode.ALL));
                    }

                    // A null result means this path contributes no rule of its own, such as a
                    // target-only path or an ignored directory.
                    if (visitResult == null) {
                        continue;
                    }

                    FilterMode pendingMode;
                    if (visitResult == VisitResult.EMPTY) {
                        pendingMode = FilterMode.NONE;
                    } else if (visitResult == VisitResult.FILES) {
                        pendingMode = FilterMode.FILES;
                    } else {
                        Assert.isTrue(visitResult == VisitResult.IMMEDIATES_INTENDED);
                        // Because visitEntry appends children in sorted order, the last queued
                        // entry is this directory's last child if it queued any. Otherwise the
                        // tail belongs to another directory, and the descendant test rejects it.
                        PendingVisit sibling = (queue.size() > 0) ? (PendingVisit) queue.get(queue.size() - 1) : null;
                        if (sibling == null || !sibling.path.isDescendantOf(pendingVisit.path)) {
                            sibling = null;
                        }
                        // With no child queued, nothing below this directory is left to visit, so
                        // it is complete at once.
                        if (sibling == null) {
                            pendingMode = FilterMode.ALL;
                        } else {
                            pendingMode = FilterMode.FILES;
                            pending.put(sibling, pendingVisit.path);
                        }
                    }
                    result.addRule(new FilterRule(pendingVisit.path, pendingMode));
                } catch (RefreshException e) {
                    // A genuine cancellation propagates unchanged. Any other RefreshException
                    // becomes a pause, and the visit is put back at the head so it is counted as
                    // still pending.
                    if (statusSink.isCancelled()) {
                        throw e;
                    }
                    queue.add(0, pendingVisit);
                    String reason = e.getMessage();
                    if (reason == null) {
                        reason = "unknown";
                    }
                    throw new PausedException(reason,
                            new HashSet<>(result.getRules()),
                            collectStatuses(queue, treeResolver));
                }
            }
            return result;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    public boolean hasIndex() {
        return treeWalk.isIndexUpdateNeeded();
    }

    /**
     * Handles one queued path and returns how deeply it was covered. Null means no rule; EMPTY
     * means nothing below it needs covering; FILES and IMMEDIATES_INTENDED follow the child mode.
     * Child directories that need visiting are appended to queue, and file and directory statuses
     * go to statusSink as they are found.
     */
    @Nullable
    private VisitResult visitEntry(@NotNull PendingVisit pending, @NotNull ChangeFilter treeResolver,
                                   @NotNull StatusSink statusSink, @NotNull List queue) throws RepositoryException {
        FilePath path = pending.path;
        boolean parentIgnored = pending.ignored;
        IgnoreRules ignoreRules = pending.ignoreRules;
        IgnoreRules sparseCheckoutRules = pending.parentRules;
        AttributesTree attributesTree = pending.attributes;
        File pathFile = workTree.resolve(path);

        // An ignored parent makes every descendant ignored without checking its own rules.
        boolean ignored = parentIgnored || IgnoreRules.isIgnored(path, true, ignoreRules);
        FilterMode directoryMode = treeResolver.getFilterMode(path, false);
        PathMap childEntries = null;

        // Check if some child directories have to be in the status file.
        if (directoryMode == null || !FilterMode.covers(directoryMode, FilterMode.ALL)) {
            Set childFilters = treeResolver.getChildFilters(path);
            if (!childFilters.isEmpty()) {
                childEntries = new PathMap(caseSensitivity);
                listFileSystem(pathFile, path, pending.collectEntries, dirCache, treeWalk, statusCollector,
                        childEntries, precomposeUnicode);
                for (Object childFilter : childFilters) {
                    FilePath childPath = (FilePath) childFilter;
                    FileEntry entry = (FileEntry) childEntries.get(childPath);
                    if (entry == null || entry.getKind() != FileType.DIR) {
                        directoryMode = FilterMode.ALL;
                        break;
                    }
                }
            }
        }

        // Children are handled when the filter gives a mode or the parent forced this visit; the
        // assertion requires that, or that the path itself matches.
        boolean matchedChildren = directoryMode != null || pending.forced;
        boolean target = treeResolver.matches(path);
        Assert.isTrue(matchedChildren || target);

        FilterMode childMode = (directoryMode != null) ? directoryMode : FilterMode.NONE;

        if (isLogEnabled(false)) {
            logStatus("Descending into " + path, false);
        }

        // Paths matched by matchesFile, such as the repository's own metadata directory, are cut
        // off before any listing or reporting.
        if (ignoreRules.matchesFile(pathFile)) {
            logStatus(" ... is admin.", false);
            return VisitResult.EMPTY;
        }

        boolean checkSubmoduleStatus = (target || childMode != FilterMode.NONE);
        // Ignored directories are listed only when the scanner shows changed tracked content or
        // submodules below them; otherwise ignored subtrees would be read from disk for nothing.
        if (!checkSubmoduleStatus || (ignored && !hasChildEntries(path, treeWalk, statusCollector))) {
            checkSubmoduleStatus = false;
        }
        // Reuses the listing made for the child-filter check instead of reading the directory
        // twice.
        if (checkSubmoduleStatus && childEntries == null) {
            childEntries = new PathMap(caseSensitivity);
            listFileSystem(pathFile, path, pending.collectEntries, dirCache, treeWalk, statusCollector,
                    childEntries, precomposeUnicode);
        }

        boolean isDirectory = pathFile.isDirectory();

        // Does it have a submodule status? If yes, let's report it.
        if (statusCollector.containsKey(path)) {
            SubmoduleStatus submoduleStatus = submoduleStatus(path, treeWalk, statusCollector,
                    sparseCheckoutRules);
            if (isLogEnabled(false)) {
                logStatus(" Submodule status for " + path + " is " + submoduleStatus, false);
            }
            if (submoduleStatus != null) {
                statusSink.reportSubmodule(submoduleStatus);
            }
            return VisitResult.EMPTY;
        }

        ignored = ignored || parentIgnored;
        // Child ignore rules and attributes are loaded only when this directory's entries will be
        // scanned. The finally block below unloads them on every exit, including early returns and
        // exceptions.
        boolean loaded = checkSubmoduleStatus;
        if (loaded) {
            attributesTree = attributesTree.child(path);
            ignoreRules = (IgnoreRules) ignoreRules.loadChild(path);
        }
        try {
            if (matchedChildren) {
                // The returned PullRequestNumber holds either a DirectoryStatus first or a
                // SubmoduleStatus second; both are null when the path has its own submodule
                // status.
                PullRequestNumber hasChildEntries = hasChildEntries(path, isDirectory, workTree, treeWalk,
                        ignoreRules, statusCollector, fileSystem);
                DirectoryStatus directoryStatus = (DirectoryStatus) hasChildEntries.getFirst();
                SubmoduleStatus submoduleStatus = (SubmoduleStatus) hasChildEntries.getSecond();
                if (isLogEnabled(false)) {
                    if (submoduleStatus != null) {
                        logStatus(" Directory submodule status for " + path + " is " + submoduleStatus, false);
                    } else {
                        logStatus(" Directory status for " + path + " is " + directoryStatus,
                                false);
                    }
                }
                // Only the nested-repository branch of the classification produces a submodule
                // status; that repository is reported and not scanned as part of this tree.
                if (submoduleStatus != null) {
                    // Either submodule (should not get here) or nested root.
                    logStatus(" ... is nested root.", false);
                    Assert.isTrue(submoduleStatus.getState() == SubmoduleState.NESTED_ROOT);
                    statusSink.reportSubmodule(submoduleStatus);
                    return VisitResult.EMPTY;
                }
                if (directoryStatus == null) {
                    return null;
                }
                DirectoryKind kind = directoryStatus.getKind();
                // IGNORED_DIRECTORY is assigned when the node is dirty. It is dropped without a
                // report when isIncluded rejects the path against the sparse-checkout rules.
                if (kind == DirectoryKind.IGNORED_DIRECTORY && !isIncluded(path, sparseCheckoutRules)) {
                    logStatus(" ... is ignored.", false);
                    return null;
                }
                // The directory is reported with its child mode before any decision about
                // descending, so ignored and untracked directories still appear in the output.
                statusSink.reportDirectory(directoryStatus, childMode);

                // If ignored, don't scan the content and create ignore status
                // for status/console.
                if (kind == DirectoryKind.IGNORED) {
                    logStatus(" ... is ignored.", false);
                    return VisitResult.EMPTY;
                }

                if (kind == DirectoryKind.UNTRACKED && !scanUntrackedDirectories) {
                    logStatus(" ... is untracked, but we do not want to descend into untracked directories.",
                            false);
                    return VisitResult.EMPTY;
                }

                // The directory was reported, but neither it nor its children are wanted by the
                // filter, so its entries are not scanned.
                if (!target && childMode == FilterMode.NONE) {
                    return VisitResult.EMPTY;
                }
            }

            if (childEntries != null) {
                boolean scanFiles = matchedChildren && FilterMode.covers(childMode, FilterMode.FILES);
                boolean matchAllChildren = matchedChildren && FilterMode.covers(childMode, FilterMode.ALL);
                // Sorting gives a fixed order for reports and queued children, and it makes the
                // last queued child the one that computeStatus tracks in its pending map.
                List<FilePath> entryKeys = CollectionUtil.sorted(childEntries.keySet(),
                        FilePathComparators.BY_PATH);
                for (Object entryKey : entryKeys) {
                    FilePath entryPath = (FilePath) entryKey;
                    FileEntry entry = (FileEntry) childEntries.get(entryPath);

                    // At the root, entries matched by matchesFile are skipped, mirroring the check
                    // at the start of each visit.
                    if (path.isRoot() && ignoreRules.matchesFile(entry.getFile())) {
                        continue;
                    }

                    entryPath = entry.getPath();
                    FileType kind = entry.getKind();

                    // Files and symlinks are reported only when the child mode covers FILES; with
                    // NONE, only directories are queued.
                    if (scanFiles && (kind == FileType.FILE || kind == FileType.SYMLINK)) {
                        List statusInfos = fileStatuses(entryPath, entry, treeWalk, ignoreRules,
                                sparseCheckoutRules, attributesTree, new FilteredMatcher(statusSink, statusSink, path));
                        if (isLogEnabled(false)) {
                            logStatus(" File status for " + entryPath + " is " + statusInfos, false);
                        }
                        Iterator it = statusInfos.iterator();
                        while (it.hasNext()) {
                            FileStatusInfo statusInfo = (FileStatusInfo) it.next();
                            statusSink.reportFile(statusInfo);
                        }
                    }
                    if (kind == FileType.DIR) {
                        StatusNode node = treeWalk.getEntry(entryPath);
                        // A directory on disk whose node has an object id and a non-GITLINK HEAD
                        // mode also gets file statuses. nodeStatuses takes its not-a-regular-file
                        // branch for such entries.
                        if (scanFiles && node != null && getObjectId(node) != null && node.getHeadMode() !=
                                FileMode.GITLINK) {
                            List statusInfos = nodeStatuses(entryPath, entry, node, treeWalk, ignoreRules,
                                    sparseCheckoutRules, attributesTree, new FilteredMatcher(statusSink, statusSink, path));
                            if (isLogEnabled(false)) {
                                logStatus(" File status for " + entryPath + " is " + statusInfos, false);
                            }
                            Iterator it = statusInfos.iterator();
                            while (it.hasNext()) {
                                FileStatusInfo statusInfo = (FileStatusInfo) it.next();
                                statusSink.reportFile(statusInfo);
                            }
                        }

                        FilePath childPath = FilePath.child(path, entryPath.getName());
                        // In the queued visit, the parent's ignored state is passed on,
                        // matchAllChildren forces the child visit, and entry.exists() controls
                        // whether its disk listing is collected.
                        if (matchAllChildren || treeResolver.matches(childPath)) {
                            queue.add(new PendingVisit(childPath, null, ignoreRules,
                                    sparseCheckoutRules, attributesTree, ignored, matchAllChildren, entry.exists()));
                        }
                    }
                }
            }
        } finally {
            if (loaded) {
                ignoreRules.unloadChild(path);
                attributesTree.unloadChild(path);
            }
        }

        // Reached when only the path itself matched the filter, so no rule is recorded for it.
        if (!matchedChildren) { // target path only
            return null;
        }
        if (childMode == FilterMode.NONE) {
            return VisitResult.EMPTY;
        }
        if (childMode == FilterMode.FILES) {
            return VisitResult.FILES;
        }
        return VisitResult.IMMEDIATES_INTENDED;
    }

    /**
     * With no sparse-checkout rules every path counts as included; otherwise the result of
     * isIgnored against those rules decides.
     */
    private static boolean isIncluded(@NotNull FilePath path, @Nullable IgnoreRules rules) {
        return rules == null || IgnoreRules.isIgnored(path, true, rules);
    }

    @NotNull
    private static FilePath resolveTarget(@NotNull FilePath path, @Nullable StatusNode node) {
        // Prefers the path stored on the scanner node and falls back to the walked path when there
        // is no node or the node has no path.
        return (node == null || node.getPath() == null) ? path : node.getPath();
    }

    private static void listFileSystem(final File pathFile, FilePath path, boolean collectEntries,
                                       ExecutorConfig dirCache, StatusScanner treeWalk,
                                       StatusTable statusCollector, PathMap childEntries,
                                       @Nullable Boolean precomposeUnicode) throws RepositoryException {
        if (isLogEnabled(false)) {
            logStatus(" Listing file system for " + pathFile, false);
        }

        // Tracked and submodule children are put first, and the disk listing's entries are put
        // after them under the same keys. Disk entries are added only when collectEntries is set;
        // otherwise the map holds only tracked placeholders.
        addChildEntries(treeWalk, statusCollector, path, childEntries);
        // The first element describes pathFile itself and the second is the list of child entries;
        // the first is only used for logging.
        PullRequestNumber listing = FileListing.DEFAULT.list(pathFile, path, dirCache, precomposeUnicode);
        if (isLogEnabled(true)) {
            logStatus("  Result: " + describeEntry((FileEntry) listing.getFirst()), true);
            List slaves = (List) listing.getSecond();
            if (slaves != null) {
                for (Object slave : slaves) {
                    logStatus("    " + describeEntry((FileEntry) slave), true);
                }
            }
        }

        if (collectEntries) {
            addEntries((List) listing.getSecond(), childEntries);
        }
    }

    @Nullable
    private static String describeEntry(@Nullable FileEntry entry) {
        if (entry == null) {
            return null;
        }
        return "file=" + entry.getFile() + " wtPath=" + entry.getPath() + " type=" + entry.getKind() +
                " exist=" + entry.exists() + " canExecute=" + entry.canExecute() + " creationTime=" + entry.getCreationTime() +
                " lastModified=" + entry.getLastModified() + " size=" + entry.getSize() + " linkTarget=" +
                entry.getLinkTarget();
    }

    private static void addChildEntries(StatusScanner treeWalk, StatusTable statusCollector,
                                        FilePath path, PathMap childEntries) {
        // Tracked children from the scanner node become placeholder ChildEntry values keyed by the
        // node's paths. The stored path is rebuilt from this directory and the child's name.
        StatusNode node = treeWalk.getEntry(path);
        if (node != null) {
            List trackedFiles = node.getTrackedFiles();
            if (trackedFiles != null) {
                for (Object trackedFile : trackedFiles) {
                    FilePath file = (FilePath) trackedFile;
                    childEntries.put(file, new ChildEntry(FilePath.child(path, file.getName()),
                            FileType.FILE));
                }
            }
            Collection trackedDirectories = node.getTrackedDirectories();
            if (trackedDirectories != null) {
                for (Object trackedDirectorie : trackedDirectories) {
                    FilePath dir = (FilePath) trackedDirectorie;
                    childEntries.put(dir, new ChildEntry(FilePath.child(path, dir.getName()),
                            FileType.DIR));
                }
            }
        }
        // Submodule paths directly below this directory are added as directories, even when they
        // have no scanner node.
        Set directories = statusCollector.getChildPaths(path);
        Iterator it = directories.iterator();
        while (it.hasNext()) {
            FilePath dirPath = (FilePath) it.next();
            childEntries.put(dirPath, new ChildEntry(FilePath.child(path, dirPath.getName()),
                    FileType.DIR));
        }
    }

    private static void addEntries(@Nullable List entries, PathMap childEntries) {
        // A null listing, for example for a directory that could not be read, adds nothing.
        if (entries == null) {
            return;
        }
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            FileEntry entry = (FileEntry) it.next();
            FilePath path = entry.getPath();
            childEntries.put(path, entry);
        }
    }

    /**
     * Describes the work still queued: each queued path's current filter mode when it has one,
     * plus whatever completeRules derives for the full set of waiting paths.
     */
    private static Set collectStatuses(List queue, ChangeFilter treeResolver) {
        Set result = new HashSet<>();
        Set waiting = new HashSet<>();
        for (Object aQueue : queue) {
            PendingVisit pv = (PendingVisit) aQueue;
            FilePath srcPath = pv.path;
            waiting.add(srcPath);

            FilterMode directoryMode = treeResolver.getFilterMode(srcPath, false);
            if (directoryMode == null) {
                continue;
            }

            result.add(new FilterRule(srcPath, Assert.notNull(directoryMode)));
        }
        result.addAll(treeResolver.completeRules(waiting, false, true));
        return result;
    }

    @Nullable
    private static SubmoduleStatus submoduleStatus(FilePath path, StatusScanner treeWalk,
                                                   StatusTable statusCollector, @Nullable IgnoreRules sparseCheckoutRules) {
        StatusNode node = treeWalk.getEntry(path);
        PullRequestNumber status = statusCollector.getStatus(path);
        // Paths without a StatusTable entry have no submodule status, so null is returned.
        if (status == null) {
            return null;
        }

        ObjectId objectId = (node != null) ? getObjectId(node) : null;
        ConflictType conflictType = (node != null) ? StatusScanner.getEntryType(node) : null;
        boolean staged = (null != node && node.isStaged());
        boolean dirty = (null != node && node.isDirty());

        FileStatus workTreeStatus = (FileStatus) status.getFirst();
        SubmoduleState submoduleState = (SubmoduleState) status.getSecond();
        // Example: a staged, non-dirty node with state UNCHANGED or MODIFIED_HEAD becomes
        // STAGED_UNCHANGED, while any other state becomes STAGED. A dirty node becomes MODIFIED,
        // or null when isIncluded rejects it against the sparse-checkout rules.
        if (!dirty) {
            if (staged) {
                if (submoduleState == SubmoduleState.UNCHANGED || submoduleState == SubmoduleState.MODIFIED_HEAD) {
                    submoduleState = SubmoduleState.STAGED_UNCHANGED;
                } else {
                    submoduleState = SubmoduleState.STAGED;
                }
            }
        } else {
            if (!isIncluded(path, sparseCheckoutRules)) {
                return null;
            }
            submoduleState = SubmoduleState.MODIFIED;
        }

        // An index entry is built only when the StatusTable holds a work-tree status; it always
        // uses GITLINK mode.
        StatusEntry indexEntry = (workTreeStatus != null) ? new StatusEntry(workTreeStatus, objectId,
                FileMode.GITLINK, conflictType, staged, dirty, resolveRoot(node)) : null;
        return new SubmoduleStatus(resolveTarget(path, node), path, indexEntry, submoduleState);
    }

    @NotNull
    private static PullRequestNumber hasChildEntries(FilePath path, boolean isDirectory, RepoPath workTree,
                                              StatusScanner treeWalk, IgnoreRules ignoreRules,
                                              StatusTable statusCollector, org.eclipse.jgit.util.FS fileSystem) {
        StatusNode node = treeWalk.getEntry(path);
        DirectoryKind directoryKind;
        PullRequestNumber result;

        // Paths with their own submodule entry return an empty pair, because they are handled
        // before this method is called.
        if (statusCollector.getStatus(path) != null) {
            return new PullRequestNumber(null, null);
        }

        // Classification is tried in this order. A dirty node gives IGNORED_DIRECTORY. A path that
        // is not a directory on disk gives TRACKED, CONTAINS_TRACKED or null. An on-disk directory
        // gives CONTAINS_TRACKED, IGNORED, a nested-root submodule status, CONTAINS_TRACKED again,
        // or UNTRACKED.
        if (node != null && node.isDirty()) {
            directoryKind = DirectoryKind.IGNORED_DIRECTORY;
        } else if (!isDirectory) {
            // Passing no StatusTable makes this check look only at the node's changed-directory
            // flag; submodules are checked separately just below.
            final boolean hasTracked = hasChildEntries(path, treeWalk, null);
            if (!hasTracked) {
                final Set submodules = statusCollector.getChildPaths(path);
                if (!submodules.isEmpty()) {
                    directoryKind = DirectoryKind.CONTAINS_TRACKED;
                } else {
                    directoryKind = null;
                }
            } else {
                directoryKind = DirectoryKind.TRACKED;
            }
        } else {
            // The root is always treated as containing tracked content, so it is never classified
            // as ignored or untracked.
            if (path.isRoot() || hasChildEntries(path, treeWalk, statusCollector)) {
                directoryKind = DirectoryKind.CONTAINS_TRACKED;
            } else {
                if (IgnoreRules.isIgnored(path, true, ignoreRules)) {
                    directoryKind = DirectoryKind.IGNORED;
                } else {
                    boolean isNestedGit = isNestedRepository(workTree.resolve(path), fileSystem);
                    if (isNestedGit) {
                        return new PullRequestNumber(null, new SubmoduleStatus(resolveTarget(path, node), path,
                                null, SubmoduleState.NESTED_ROOT));
                    } else if (node != null && (node.getHeadId() != null || node.getIndexId() == null)) {
                        directoryKind = DirectoryKind.CONTAINS_TRACKED;
                    } else {
                        directoryKind = DirectoryKind.UNTRACKED;
                    }
                }
            }
        }
        if (directoryKind == null) {
            result = new PullRequestNumber(null, null);
        } else {
            result = new PullRequestNumber(new DirectoryStatus(resolveTarget(path, node), path, directoryKind,
                    resolveRoot(node)), null);
        }
        assert result != null;
        return result;
    }

    private static boolean hasChildEntries(@NotNull FilePath path, @NotNull StatusScanner treeWalk,
                                           @Nullable StatusTable statusCollector) {
        // True only when a scanner node exists and either marks the directory as changed or, when
        // a StatusTable is given, has at least one submodule directly below it.
        StatusNode node = treeWalk.getEntry(path);
        return node != null && (node.isDirectoryChanged() || (statusCollector != null &&
                statusCollector.getChildPaths(path).size() > 0));
    }

    @NotNull
    private static List fileStatuses(@NotNull FilePath path, @NotNull FileEntry entry, @NotNull StatusScanner treeWalk,
                                     @NotNull IgnoreRules ignoreRules, @Nullable IgnoreRules sparseCheckoutRules,
                                     @NotNull AttributesTree attributes, @NotNull CancelCheck matcher) {
        StatusNode node = treeWalk.getEntry(path);
        FilePath target = resolveTarget(path, node);

        // Paths the scanner does not track (no node or no object id) yield one IGNORED or
        // UNTRACKED entry, or an empty list when the file is not on disk.
        if (node == null || getObjectId(node) == null) {
            FileStatusInfo statusInfo = singleFileEntry(path, entry, ignoreRules, target, false);
            return statusInfo != null ? Collections.singletonList(statusInfo) : Collections.emptyList();
        } else {
            return nodeStatuses(path, entry, node, treeWalk, ignoreRules, sparseCheckoutRules, attributes,
                    matcher);
        }
    }

    @NotNull
    private static List nodeStatuses(@NotNull FilePath path, @NotNull FileEntry entry, @NotNull StatusNode node,
                                     @NotNull StatusScanner treeWalk, @NotNull IgnoreRules ignoreRules,
                                     @Nullable IgnoreRules sparseCheckoutRules, @NotNull AttributesTree attributes,
                                     @NotNull CancelCheck matcher) {
        FilePath target = resolveTarget(path, node);

        // The index mode is preferred over the HEAD mode. Neither being set means the node only
        // groups tracked children and has no blob of its own.
        FileMode fileMode = node.getIndexMode() != null ? node.getIndexMode() : node.getHeadMode();
        List pres = node.getChildren();
        if (fileMode == null) {
            List trackedFiles = node.getTrackedFiles();
            List trackedDirectories = node.getTrackedDirectories();
            // Such a grouping node must have tracked files or directories. It is reported like an
            // untracked path, with oldExists true when it has child nodes.
            Assert.isTrue((trackedFiles != null && trackedFiles.size() > 0) || (trackedDirectories != null && trackedDirectories.size() > 0));
            FileStatusInfo statusInfo = singleFileEntry(path, entry, ignoreRules, target, pres.size() > 0);
            return statusInfo != null ? Collections.singletonList(statusInfo) : Collections.emptyList();
        }

        ObjectId objectId = getObjectId(node);
        if (objectId == null) {
            // A node with a mode but no object id or file status does not fit the rules below and
            // is rejected with its path.
            throw new IllegalKindException(node.getPath().toString());
        }
        FileStatus gitStatus = StatusScanner.getFileStatus(node);
        if (gitStatus == null) {
            throw new IllegalKindException(node.getPath().toString());
        }
        boolean staged = node.isStaged();
        boolean dirty = node.isDirty();
        StatusEntry indexEntry = new StatusEntry(gitStatus, objectId, fileMode,
                StatusScanner.getEntryType(node), staged, dirty, resolveRoot(node));

        if (entry.exists() && entry.getKind() != FileType.DIR) {
            ModificationResult contentChange = null;
            StatusCode workTreeStatus;
            // Content is compared only for non-dirty nodes. Example: a staged file whose
            // comparison returns null is STAGED_UNMODIFIED. An unstaged file with a difference is
            // MODIFIED when content changed, else ADDED. With no difference, INTENT_TO_ADD gives
            // ADDED, UNCHANGED gives STAGED_ADDED, and anything else gives MISSING.
            if (!dirty) {
                contentChange = treeWalk.compareEntry(node, entry, attributes.getAttributes(path), matcher);
                if (gitStatus == FileStatus.REMOVED) {
                    workTreeStatus = StatusCode.DELETED;
                } else {
                    if (staged) {
                        if (contentChange == null) {
                            workTreeStatus = StatusCode.STAGED_UNMODIFIED;
                        } else {
                            workTreeStatus = StatusCode.STAGED;
                        }
                    } else if (contentChange != null) {
                        workTreeStatus = contentChange.isContentChanged() ? StatusCode.MODIFIED : StatusCode.ADDED;
                    } else if (gitStatus == FileStatus.INTENT_TO_ADD) {
                        workTreeStatus = StatusCode.ADDED;
                    } else if (gitStatus == FileStatus.UNCHANGED) {
                        workTreeStatus = StatusCode.STAGED_ADDED;
                    } else {
                        workTreeStatus = StatusCode.MISSING;
                    }
                }
            } else {
                workTreeStatus = StatusCode.NESTED;
            }

            // All three flags stay false when no comparison ran, as for dirty nodes.
            boolean dataChanged = contentChange != null && contentChange.isDataChanged();
            boolean timeChanged = contentChange != null && contentChange.isTimeChanged();
            boolean modeChanged = contentChange != null && contentChange.isModeChanged();
            WorkingTreeStatus workingTreeStatus = new WorkingTreeStatus(workTreeStatus, dataChanged, timeChanged,
                    modeChanged);

            List statusInfos = new ArrayList<>();
            // Starts as whether the node has child nodes and is cleared when one of them is paired
            // as the old side of a rename.
            boolean exists = pres.size() > 0;
            Iterator it = pres.iterator();
            while (it.hasNext()) {
                StatusNode preNode = (StatusNode) it.next();
                FileStatus gitStatus1 = StatusScanner.getFileStatus(preNode);
                FilePath preTarget = preNode.getPath();
                // Add or rename?
                if (!path.equals(preTarget) && gitStatus == FileStatus.ADDED && gitStatus1 == FileStatus.REMOVED &&
                        path.getParent().equals(preTarget.getParent())) {
                    ObjectId preObjectId = getObjectId(preNode);
                    FileMode preMode = (preNode.getIndexMode() != null) ? preNode.getIndexMode() : preNode.getHeadMode();
                    WorkingTreeStatus preStatus = new WorkingTreeStatus(
                            StatusCode.NONE, false, false, false);

                    StatusEntry preIndexEntry = new StatusEntry(Assert.notNull(gitStatus1), preObjectId,
                            preMode, StatusScanner.getEntryType(preNode), false, dirty, EntryState.NONE);
                    exists = false;
                    statusInfos.add(new FileStatusInfo(preTarget, preTarget, false, false,
                            preIndexEntry, preStatus, 0, 0));
                }
            }
            // The entry for the path itself goes at index 0, so it comes before any rename
            // partners.
            statusInfos.add(0, new FileStatusInfo(target, path, entry.exists(), exists, indexEntry,
                    workingTreeStatus, entry.getLastModified(), entry.getSize()));
            return statusInfos;
        }
        StatusCode workTreeStatus;
        // Reached when the path is missing on disk or is a directory. Dirty nodes excluded by
        // isIncluded against the sparse-checkout rules are not reported; otherwise dirty gives
        // NESTED, staged gives STAGED, REMOVED gives STAGED_DELETED, and anything else NONE.
        if (dirty) {
            // outside sparse checkout of a sub tree
            if (!isIncluded(path, sparseCheckoutRules)) {
                return Collections.emptyList();
            }
            workTreeStatus = StatusCode.NESTED;
        } else if (staged) {
            workTreeStatus = StatusCode.STAGED;
        } else if (gitStatus == FileStatus.REMOVED) {
            workTreeStatus = StatusCode.STAGED_DELETED;
        } else {
            workTreeStatus = StatusCode.NONE;
        }
        WorkingTreeStatus workingTreeStatus = new WorkingTreeStatus(workTreeStatus, false, false, false);
        return Collections.singletonList(new FileStatusInfo(target, path, false, false, indexEntry,
                workingTreeStatus, 0, 0));
    }

    @Nullable
    private static ObjectId getObjectId(@NotNull StatusNode node) {
        // The index id is preferred, so a staged change hides the HEAD id; the HEAD id is used
        // only when the index has none.
        return (node.getIndexId() != null) ? node.getIndexId() : node.getHeadId();
    }

    @Nullable
    private static FileStatusInfo singleFileEntry(@NotNull FilePath path, @NotNull FileEntry entry,
                                                  @NotNull IgnoreRules ignoreRules, @NotNull FilePath target, boolean oldExists) {
        // Files that are not on disk produce no entry. The ignore check passes false here, where
        // directory checks elsewhere in this class pass true.
        if (!entry.exists()) {
            return null;
        }
        StatusCode workTreeStatus;
        if (IgnoreRules.isIgnored(path, false, ignoreRules)) {
            workTreeStatus = StatusCode.IGNORED;
        } else {
            workTreeStatus = StatusCode.UNTRACKED;
        }
        WorkingTreeStatus workingTreeStatus = new WorkingTreeStatus(workTreeStatus, false, false, false);
        return new FileStatusInfo(target, path, true, oldExists, null, workingTreeStatus,
                entry.getLastModified(), entry.getSize());
    }

    /**
     * Check whether file is the root of a nested git repository that can be opened.
     *
     * @param file the file to check
     * @param fs   the filesystem to use
     * @return <code>true</code> if file is a nested git
     */
    private static boolean isNestedRepository(File file, org.eclipse.jgit.util.FS fs) {
        // The path counts as nested only if a git directory is found, the path passes
        // isRepositoryDir, and the repository opens and resolves HEAD without an IOException. The
        // repository is closed in every case once opened.
        File gitDir = RepositoryContext.findGitDir(file);
        if (gitDir == null) {
            return false;
        }

        if (!RepositoryContext.isRepositoryDir(file, fs)) {
            return false;
        }

        try {
            Repository repository = RepositoryContext.openRepository(file, gitDir, fs);
            try {
                repository.resolve("HEAD");
            } finally {
                repository.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Nullable
    private static File getExcludesFile(RepositoryContext repositoryContext) throws IOException {
        // Examples: "~/ign" resolves under HOME; "~other/cfg/ign" resolves to a sibling of HOME,
        // for example HOME's parent plus other/cfg/ign. An absolute path is kept as it is, and any
        // other relative path is resolved against the working directory.
        String excludesFilePath = repositoryContext.getConfig().getString("core", null, "excludesfile");
        if (excludesFilePath == null) {
            return null;
        }
        if (excludesFilePath.startsWith("~/")) {
            return new File(Config2.HOME, excludesFilePath.substring(2));
        }
        if (excludesFilePath.startsWith("~") && excludesFilePath.contains("/")) {
            String parentDir = excludesFilePath.substring(1, excludesFilePath.indexOf("/"));
            File parentDirFile = new File(Config2.HOME).getParentFile();
            // When HOME has no parent directory, a "~name/" path cannot be placed, and no excludes
            // file is used.
            if (parentDirFile == null) {
                return null;
            }
            return new File(new File(parentDirFile, parentDir),
                    excludesFilePath.substring(excludesFilePath.indexOf("/")));
        }
        File excludesfile = new File(excludesFilePath);
        if (excludesfile.isAbsolute()) {
            return excludesfile;
        }
        return new File(repositoryContext.getWorkingDirectory(), excludesFilePath);
    }

    private static void logStatus(String message, boolean loggyError) {
        // When debug is enabled, every message goes out at DEBUG. Otherwise the flag chooses INFO
        // for detailed listing output and TRACE for the rest.
        if (debugEnabled) {
            LOG.debug(message);
        } else if (loggyError) {
            LOG.info(message);
        } else {
            LOG.trace(message);
        }
    }

    private static boolean isLogEnabled(boolean loggyError) {
        // Mirrors logStatus, so a guarded message is built only when the level it would use is
        // enabled.
        if (debugEnabled) {
            return true;
        }
        return loggyError ? LOG.isInfoEnabled() : LOG.isTraceEnabled();
    }
}
