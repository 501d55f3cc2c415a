/*
 * Works out which index entries of a non-bare Git work tree differ from HEAD and from the files on
 * disk. walkIndex walks the index and the HEAD tree together, once, when create builds the
 * scanner. It fills a path map with one entry per path plus synthetic directory entries, and links
 * those entries into a parent/child tree whose clean flags are then computed bottom-up. Later,
 * callers pass single entries with their working files to compareEntry. It first compares stat
 * data: mode, timestamps and size. It hashes content only when the stat data cannot settle the
 * answer, and records whether the index would benefit from a rewrite.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StatusScanner {

  /**
   * The logger's debug and trace levels also decide whether file and blob bytes are dumped while
   * comparing.
   */
  private static final Logger2 log = LoggerFactory.getLogger("norterex.status.index");

  /**
   * The newer "refresh." key wins, and the older "statusscanner." key only supplies its default;
   * when true, compareEntry goes on comparing even when no stat flag is set.
   */
  private static final boolean forceContentComparison =
      Config2.getBoolean("refresh.forceContentComparison", Config2.getBoolean("statusscanner.force-content-comparison", false));
  /**
   * When false, isTimestampEqual tolerates one side being truncated to whole seconds.
   */
  private static final boolean exactTimestampComparison =
      Config2.getBoolean("refresh.exactTimestampComparison", Config2.getBoolean("statusscanner.exact-timestamp-comparison", false));
  /**
   * When false, entries flagged assume-valid are reported unchanged without any stat or content
   * check.
   */
  public static final boolean checkAssumeUnchanged =
      Config2.getBoolean("refresh.checkAssumeUnchangedFiles", true);

  static {
    if (forceContentComparison)
      log.info("Content comparison is forced!");
  }

  /**
   * Names the single path whose decisions are logged at debug level by isTraced.
   */
  private static final String trace = Strings.normalize(Config2.getString("statusscanner.trace", ""));
  /**
   * One-byte markers fed into the MD5 state digest for each boolean flag of an index entry.
   */
  private static final byte[] falseFlag = new byte[]{0};
  private static final byte[] trueFlag = new byte[]{1};

  /**
   * Three-state override for path decoding: TRUE or FALSE when the setting says so, null to follow
   * the repository setting in decodePath.
   */
  private static Boolean forceUtf8Filenames;

  static {
    // Any value other than exactly "true" or "false", including the empty default, leaves the
    // override unset.
    final String value = Config2.getString("statusscanner.forceUtf8FilenameEncoding", "");
    if ("true".equals(value)) {
      forceUtf8Filenames = Boolean.TRUE;
      log.info("Unicode forced.");
    } else if ("false".equals(value)) {
      forceUtf8Filenames = Boolean.FALSE;
      log.info("Non-unicode forced.");
    } else {
      forceUtf8Filenames = null;
    }
  }

  /**
   * Bit flags combined by getStatFlags and getChangeFlags, with values 1, 2, 8, 32 and 64;
   * compareEntry reads only the data, mode and type bits, and any nonzero set means the stat data
   * differ.
   */
  private static int mtimeChangedFlag = 1 << 0,
      ctimeChangedFlag = 1 << 1,
      modeChangedFlag = 1 << 3,
      dataChangedFlag = 1 << 5,
      typeChangedFlag = 1 << 6;

  /**
   * Limits which paths get entries; consulted through isFiltered with a one-path cache.
   */
  @Nullable
  private final ChangeFilter pathFilter;
  /**
   * When set, a stat size change on a non-empty index entry is reported as modified even if the
   * hashed content matches.
   */
  private final boolean contentRecheck;

  /**
   * Set by compareEntry when stat data differed but the content hashed equal, so a rewritten index
   * would let later scans skip the hashing.
   */
  private boolean needsIndexUpdate;

  /**
   * Working-tree root, used to build absolute files for submodule checks and debug messages.
   */
  private final File workTree;
  /**
   * Holds file, submodule and synthetic directory entries keyed by path; it is built with the
   * CaseResolver, so a lookup can return an entry whose own path is not equal to the key.
   */
  private final PathMap entries;
  /**
   * Last-modified time of the index file, captured at the start of the walk and used by isRacy.
   */
  private long indexLastModified;
  /**
   * Copied from core.filemode, core.symlinks and core.trustctime, each defaulting to true.
   */
  private final boolean fileModeSupported, symlinksSupported, trustCtime;

  /**
   * Supplies repository contexts for submodule HEAD checks and for loading index blobs when
   * debugging.
   */
  @Nullable
  private final RepoProvider repoCachePool;
  /**
   * Hashes working files into object ids, applying line-ending conversion when requested.
   */
  private final ContentHasher fileHasher;
  final boolean utf8PathDecoding;

  /**
   * The scanner returned here is already filled by walkIndex; the index file of indexCommit must
   * be the repository's own index file, or walkIndex fails its assertion.
   */
  public static StatusScanner create(ChangeFilter pathFilter, DirCacheIndex indexCommit, Repository repository,
      @Nullable RepoProvider repoCachePool, ReferenceSource configSource, CancelCheck cancelCheck,
      CaseResolver resolver, boolean contentRecheck) throws IOException {

    StatusScanner scanner = new StatusScanner(pathFilter, repository, repoCachePool, configSource, resolver, contentRecheck);
    try {
      scanner.walkIndex(pathFilter, indexCommit, repository, cancelCheck);
      return scanner;
    } catch (final ArrayIndexOutOfBoundsException eFault) {
      throw eFault;
    }
  }

  /**
   * The stage value is read as a bit set in which bit 2 marks a base entry, bit 4 an "ours" entry
   * and bit 8 a "theirs" entry. For example, bits 2 and 8 without 4 yield DELETED_BY_US. Entries
   * with no index id count as stage 0 and return null, as does any value with none of those three
   * bits set.
   */
  public static ConflictType getEntryType(@NotNull StatusNode entry) {
    final int stage = entry.getIndexId() != null ? entry.getStage() : 0;
    final boolean common = (stage & 2) > 0;
    final boolean ours = (stage & 4) > 0;
    final boolean theirs = (stage & 8) > 0;
    if (common) {
      if (ours) {
        if (theirs) {
          return ConflictType.BOTH_MODIFIED;
        } else {
          return ConflictType.DELETED_BY_THEM;
        }
      } else {
        if (theirs) {
          return ConflictType.DELETED_BY_US;
        } else {
          return ConflictType.BOTH_DELETED;
        }
      }
    } else {
      if (ours) {
        if (theirs) {
          return ConflictType.BOTH_ADDED;
        } else {
          return ConflictType.ADDED_BY_US;
        }
      } else {
        if (theirs) {
          return ConflictType.ADDED_BY_THEM;
        } else {
          return null;
        }
      }
    }
  }

  @Nullable
  public static FileStatus getFileStatus(@NotNull StatusNode entry) {
    final ObjectId id = entry.getHeadId();
    final int stage = entry.getIndexId() != null ? entry.getStage() : 0;
    final ChangeType modification = entry.getChangeType();
    if (stage > 1)
      return FileStatus.CONFLICTED;
    if (modification == ChangeType.modified)
      return FileStatus.MODIFIED;
    if (modification == ChangeType.added)
      return FileStatus.ADDED;
    if (modification == ChangeType.intentToAdd)
      return FileStatus.INTENT_TO_ADD;
    if (modification == ChangeType.removed)
      return FileStatus.REMOVED;
    if (id == null && entry.getIndexId() == null)
      return null;
    return FileStatus.UNCHANGED;
  }

  /**
   * Reads the index file directly and maps each decoded path to a digest of its index entries.
   * Entries marked skip-worktree are left out of the map, but they still take part in the
   * duplicate check.
   */
  public static Map scanIndexEntries(Repository repository, ReferenceSource configSource) throws IOException {
    final boolean utf8PathDecoding = configSource.isUtf8Names();
    final File file = repository.getIndexFile();
    final DirCache cache = new DirCache(file, repository.getFS());
    cache.read();
    // One MessageDigest serves all entries; computeDigest resets it at the start of every call.
    final MessageDigest md5 = newMd5(); // reused for all entries, reset in computeDigest
    @Nullable FilePath lastPath = null;
    @Nullable byte[] lastRawPath = null;
    int lastStage = -1;
    final int count = cache.getEntryCount();
    // A load factor of 1.0 with the entry count as capacity means the map never needs to resize
    // while it is filled.
    final Map indexById = new HashMap(count, 1.0f);
    for (int i = 0; i < count; i++) {
      final DirCacheEntry entry = cache.getEntry(i);
      final FilePath path = decodePath(entry.getRawPath(), utf8PathDecoding);
      final int stage = entry.getStage();
      // Index entries are sorted by path and then stage, so two neighbours with equal decoded
      // paths need a strictly rising stage. Anything else means two raw paths decoded to the same
      // name, or a repeated entry.
      if (Equality.areEqual(lastPath, path)) {
        if (lastStage >= stage)
          throwDuplicateEntry(file, path, entry.getRawPath(), lastRawPath);
      }
      lastPath = path;
      lastRawPath = entry.getRawPath();
      lastStage = stage;

      // Passing the previous state for the same path chains the digests. A path with conflict
      // stages 1, 2 and 3 ends up with one digest covering all three entries.
      if (!entry.isSkipWorkTree())
        indexById.put(path, computeDigest(entry, (EntryState)indexById.get(path), md5));
    }
    return indexById;
  }

  private StatusScanner(ChangeFilter pathFilter, Repository repository,
      @Nullable RepoProvider repoCachePool, ReferenceSource configSource,
      CaseResolver resolver, boolean contentRecheck) {

    // The scanner needs a work tree, so bare repositories are rejected here.
    Assert.isTrue(!repository.isBare());

    this.pathFilter = pathFilter;
    this.repoCachePool = repoCachePool;
    this.workTree = repository.getWorkTree();
    this.fileModeSupported = configSource.getBoolean(repository, "core", "filemode", true);
    this.symlinksSupported = configSource.getBoolean(repository, "core", "symlinks", true);
    this.trustCtime = configSource.getBoolean(repository, "core", "trustctime", true);
    this.utf8PathDecoding = configSource.isUtf8Names();
    this.entries = new PathMap(resolver);
    final CoreConfig.AutoCRLF autocrlf = configSource.getEnum(repository, "core", "autocrlf",
        CoreConfig.AutoCRLF.FALSE);
    // Both TRUE and INPUT make the hasher convert line endings; only FALSE, which is also the
    // default, hashes bytes as they are.
    final boolean fileHasherAutoCrlf = autocrlf == CoreConfig.AutoCRLF.TRUE || autocrlf == CoreConfig.AutoCRLF.INPUT;
    this.fileHasher = new ContentHasher(repository, fileHasherAutoCrlf);
    this.contentRecheck = contentRecheck;

  }

  /**
   * Only entries backed by an index or HEAD object are returned; synthetic directory entries have
   * neither id and are skipped.
   */
  public Collection getChangedPaths() {
    final List result = new ArrayList();
    for (final FilePath path : (Set<FilePath>)entries.keySet()) {
      final StatusNode entry = (StatusNode)entries.get(path);
      if (entry.getIndexId() != null || entry.getHeadId() != null) {
        result.add(path);
      }
    }

    return result;
  }

  /**
   * An entry counts when its HEAD side or its index side is a gitlink, so submodules added,
   * removed or kept all appear, as long as they pass the path filter.
   */
  public List<SubmoduleRef> getSubmoduleStates() {
    final List<SubmoduleRef> result = new ArrayList<>();
    for (final StatusNode entry : (Collection<StatusNode>)entries.values()) {
      final ObjectId id = entry.getHeadId();
      final ObjectId indexId = entry.getIndexId();
      final FilePath path = entry.getPath();
      if (((id != null && entry.getHeadMode() == FileMode.GITLINK) ||
          (indexId != null && entry.getIndexMode() == FileMode.GITLINK)) &&
          isFiltered(pathFilter, path, new CachedPathCheck())) {

        // at least one of head|index => submodule
        result.add(new SubmoduleRef(path));
      }
    }
    return result;
  }

  @Nullable
  @SneakyThrows
  public ModificationResult compareEntry(@NotNull StatusNode statusNode,
      WorkingFile workingFile, ConversionMode autocrlf, CancelCheck cancelCheck) {
    final FilePath path = statusNode.getPath();
    if (isTraced(path))
      log.debug(path + ": get modifications");

    try {
      // Despite its name, this variable holds the index object id, and all later content checks
      // compare against it.
      final ObjectId headId = statusNode.getIndexId();
      if (headId == null) {
        return null;
      }

      // The flags come from stat data, an assume-valid shortcut, intent-to-add, or a
      // racy-timestamp content check.
      final int changeFlags = getChangeFlags(statusNode, workingFile, fileModeSupported,
          symlinksSupported, trustCtime, autocrlf,
          indexLastModified, fileHasher, repoCachePool, cancelCheck, workTree);

      if (changeFlags == 0 && !forceContentComparison) {
        if (isTraced(path))
          log.debug(path + ": unchanged");
        return null;
      }

      // Stat data changed, but there could still be enough data in the index
      // and index files to determine modification.
      final boolean isEolChanged = statusNode.getIndexId() != null &&
          statusNode.getChangeType() == ChangeType.modified && !contentChanged(statusNode, workingFile, autocrlf,
          fileModeSupported, symlinksSupported, fileHasher, cancelCheck);
      final boolean isDataChanged = (changeFlags & dataChangedFlag) != 0;
      final boolean fileModeChanged = (changeFlags & modeChangedFlag) != 0;
      final boolean fileTypeChanged = (changeFlags & typeChangedFlag) != 0;
      // A mode or type change is reported at once without hashing; the content flag is set when
      // the type changed or the size or data differed.
      if (fileModeChanged || fileTypeChanged) {
        if (isTraced(path)) {
          log.debug(path + ": modeChanged=" + fileModeChanged);
          log.debug(path + ": typeChanged=" + fileTypeChanged);
        }
        return ModificationResult.of(fileTypeChanged || isDataChanged, false, fileTypeChanged || fileModeChanged, isEolChanged);
      }

      // For a gitlink, the data flag comes from comparing the submodule's HEAD, so no file hashing
      // is possible or needed.
      if (isDataChanged && statusNode.getIndexMode() == FileMode.GITLINK) {
        if (isTraced(path))
          log.debug(path + ": dataChanged, GITLINK");

        return ModificationResult.of(true, false, false, isEolChanged);
      }

      // This only has an effect in the branch below, where it can force a "modified" answer even
      // when the hash matched.
      final boolean forceContent = isDataChanged && statusNode.getIndexSize() != 0 && this.contentRecheck;
      // Hashes the working file, or the symlink target, with the caller's conversion mode. When
      // debug logging is on, it dumps the working file when the hash differs.
      final boolean modifiedActually = checkContent(workingFile, autocrlf, headId, fileHasher,
          log.isDebugEnabled() ? "Working Tree:" : null, workingFile.getType(), cancelCheck);

      final boolean regularFile = isRegularFile(statusNode.getIndexMode());
      // The file is reported modified here only if forceContent holds, or if the content differs
      // for a non-regular index entry such as a symlink.
      if (!modifiedActually || !regularFile) {
        if (isTraced(path)) {
          log.debug(path + ": modifiedActually=" + modifiedActually);
          log.debug(path + ": regularFile=" + regularFile);
        }
        if (!modifiedActually) {
          // The content matched despite differing stat data; the index is stale but correct, so a
          // refresh is worthwhile.
          needsIndexUpdate = true;
        }

        final boolean result = forceContent || (modifiedActually && !regularFile);
        if (isTraced(path))
          log.debug(path + ": modified=" + result);
        return result ? ModificationResult.of(true, false, false, isEolChanged) : null;
      }

      if (log.isDebugEnabled())
        logBlob(workTree, repoCachePool, headId);

      /*
      * The file *is* changed. Determine if the EOL style and/or file mode have changed too.
      * That is done only for small regular files.
      */
      final boolean contentChanged;
      final boolean isEolFileChanged;
      // The limit is 100 * 1024 = 102400 bytes, so only regular files below that size with
      // line-ending conversion enabled are hashed twice. Everything else is assumed to have
      // changed content and unchanged line endings.
      if (!ConversionMode.FALSE.equals(autocrlf) && workingFile.getLength() < 100 * 1024 &&
          statusNode.getIndexMode() == FileMode.REGULAR_FILE) {

        final File file = Assert.notNull(workingFile.getFile());
        // The first hash uses forced conversion and the second uses the hasher's own setting; see
        // isFileChanged for how the mode is picked.
        contentChanged = isFileChanged(headId, file, fileHasher, true, cancelCheck);
        isEolFileChanged = isFileChanged(headId, file, fileHasher, false, cancelCheck);

      } else {
        contentChanged = true;
        isEolFileChanged = false;
      }

      boolean isFileModeChanged = isModeChanged(workingFile, statusNode.getIndexMode(), fileModeSupported, symlinksSupported);
      // Only the stat data moved, and content, line endings and mode all match, so the entry
      // counts as unchanged.
      if (!contentChanged && !isEolFileChanged && !isFileModeChanged) {
        // only the stat data *really* changed => nothing noteworthy
        if (isTraced(path))
          log.debug(path + ": !content, !eol, !fileMode");
        return null;
      }

      return ModificationResult.of(contentChanged, isEolFileChanged, isFileModeChanged, isEolChanged);

    } catch (final IOException eFault) {
      throw new RepositoryException(eFault);
    }
  }

  /**
   * Meaningful only after compareEntry calls, since walkIndex never sets this flag.
   */
  public boolean isIndexUpdateNeeded() {
    return needsIndexUpdate;
  }

  @Nullable
  public StatusNode getEntry(@Nullable FilePath path) {
    if (path == null)
      return null;
    Assert.isTrue(isFiltered(pathFilter, path, new CachedPathCheck()));
    return (StatusNode)entries.get(path);
  }

  /**
   * Must run exactly once, from create, because it sets indexLastModified and fills entries and
   * the directory tree. Tree 0 of the walk is the index and tree 1, when HEAD resolves, is the
   * HEAD commit's tree. Cancellation is checked before the walk and again for every path.
   */
  @SneakyThrows
  private void walkIndex(final ChangeFilter pathFilter, DirCacheIndex indexCommit,
      final Repository repository, CancelCheck cancelCheck) {

    if (cancelCheck.isCancelled()) {
      throw new RefreshException();
    }

    final File workTree = repository.getWorkTree();
    final long t = System.currentTimeMillis();

    log.trace("Starting index walk for " + workTree + " (fileModeSupported=" + fileModeSupported +
        ";autocrlf=" + fileHasher.isAutoCrlf() + ")");

    final File indexFile = repository.getIndexFile();
    Assert.isTrue(indexCommit.getIndexFile().equals(indexFile));
    // Captured before any entry is read, so files touched at or after this time are treated as
    // racy by isRacy.
    indexLastModified = indexFile.lastModified();
    final MessageDigest md5 = newMd5(); // reused for all entries, reset in computeDigest

    final TreeWalk treeWalk = new TreeWalk(repository);
    treeWalk.setRecursive(true);
    treeWalk.reset();

    final CachedPathCheck cachedPathCheck = new CachedPathCheck();

    // HEAD is null in a repository without commits; every index entry then becomes an added or
    // intent-to-add entry.
    ObjectId headCommitId = repository.resolve(Constants.HEAD);

    treeWalk.addTree(new DirCacheIterator(indexCommit.getIndexTree()));
    treeWalk.setFilter(new IndexFilter(this, treeWalk, pathFilter, cachedPathCheck));

    if (headCommitId != null) {
      final RevCommit headCommit = RepositoryContext.parseCommit(repository, headCommitId);
      if (headCommit == null)
        throw new RepositoryException("HEAD points to invalid commit '" + headCommitId + "'.");
      treeWalk.addTree(headCommit.getTree());
    }

    @Nullable byte[] lastRawPath = null;
    int lastStage = -1;
    while (treeWalk.next()) {
      final FilePath path;
      final byte[] rawPath = treeWalk.getRawPath();
      path = decodePath(rawPath, utf8PathDecoding);
      if (cancelCheck.isCancelled()) {
        throw new RefreshException();
      }

      // The path itself is filtered out: register its nearest filtered, not yet known parent directory
      if (!isFiltered(pathFilter, path, cachedPathCheck)) {
        // Climbs toward the root until it finds an ancestor that passes the filter and has no
        // entry yet. It records that ancestor as a directory, so a filtered-in directory learns it
        // has content below it. Known or filtered-out ancestors are skipped.
        FilePath parent = path.getParent();
        while (parent != null) {
          if (!isFiltered(pathFilter, parent, cachedPathCheck) || entries.get(parent) != null)
            parent = parent.getParent();
          else {
            final ScanEntry entry = createEntry(parent);
            entry.markAsDirectory();
            entries.put(parent, entry);
            addParentDirectories(parent);
            break;
          }
        }
        continue;
      }

      ScanEntry entry;
      entry = (ScanEntry)entries.get(path);
      // A tree that lacks the path reports the zero id, which nonZeroId turns into null, so null
      // means "absent on this side".
      final ObjectId indexObjectId = nonZeroId(treeWalk.getObjectId(0));
      final FileMode indexFileMode = treeWalk.getFileMode(0);
      final ObjectId headId;
      final FileMode headFileMode;
      headId = headCommitId != null ? nonZeroId(treeWalk.getObjectId(1)) : null;
      headFileMode = headCommitId != null ? treeWalk.getFileMode(1) : null;

      final int indexStageMask;
      final boolean assumeValid, changedInWorktree, intentToAdd, skipWorkTree;
      final long lastModified, creationTime;
      final int length;
      final boolean smudged;
      final EntryState state;
      if (indexObjectId != null) {
        final DirCacheIterator cacheIterator = treeWalk.getTree(0, DirCacheIterator.class);
        final DirCacheEntry dirCacheEntry = cacheIterator.getDirCacheEntry();
        Assert.notNull(dirCacheEntry);
        final int indexStage = dirCacheEntry.getStage();
        // Stage 0 becomes mask 1, and stages 1, 2 and 3 become 2, 4 and 8, the bits read by
        // getEntryType.
        indexStageMask = 1 << indexStage;
        assumeValid = dirCacheEntry.isAssumeValid();
        changedInWorktree = dirCacheEntry.isUpdateNeeded();
        length = dirCacheEntry.getLength();
        lastModified = dirCacheEntry.getLastModified();
        creationTime = dirCacheEntry.getCreationTime();
        smudged = dirCacheEntry.isSmudged();
        intentToAdd = dirCacheEntry.isIntentToAdd();
        skipWorkTree = dirCacheEntry.isSkipWorkTree();

        state = computeDigest(dirCacheEntry, entry != null ? entry.getState() : null, md5);
        // Consecutive rows with the same raw bytes must rise in stage; a repeat or a drop means a
        // corrupt index.
        if (lastRawPath != null && Arrays.equals(lastRawPath, rawPath)) {
          if (lastStage >= indexStage)
            throw new IllegalKindException(String.valueOf(path));
        }
        lastRawPath = rawPath;
        lastStage = indexStage;
      } else {
        indexStageMask = 0;
        assumeValid = false;
        changedInWorktree = false;
        length = 0;
        lastModified = 0;
        creationTime = 0;
        smudged = false;
        intentToAdd = false;
        skipWorkTree = false;
        state = EntryState.NONE;
      }

      // The same path seen again, for another conflict stage. Its stage bit is merged into the
      // existing entry; seeing the same stage bit twice is reported as a duplicate.
      if (entry != null && Equality.areEqual(entry.getPath(), path)) {
        final int mask = entry.getStageMask();
        if (indexObjectId != null && (mask & indexStageMask) != 0)
          throwDuplicateEntry(indexFile, path, rawPath, entry.getRawPath());

        entry.setStageMask(mask | indexStageMask);
        entry.setState(state);

      } else {
        final ScanEntry oldEntry = entry;
        entry = new ScanEntry(path, rawPath, headId, headFileMode, indexObjectId,
            indexFileMode, indexStageMask, assumeValid, skipWorkTree, changedInWorktree,
            lastModified, creationTime, length, smudged, state);

        // With no HEAD side the entry is added. With no index side it is removed, unless HEAD
        // holds a tree there. It is modified when ids or modes differ, and otherwise the change
        // type is left as ScanEntry sets it.
        if (headId == null) {
          entry.setChangeType(intentToAdd ? ChangeType.intentToAdd : ChangeType.added);
        } else if (indexObjectId == null) {
          if (headFileMode != FileMode.TREE)
            entry.setChangeType(ChangeType.removed);
        } else if (!headId.equals(indexObjectId) || !headFileMode.equals(indexFileMode)) {
          entry.setChangeType(ChangeType.modified);
        }

        // The map returned an entry under a path that is not equal but collides in the map. If the
        // old entry is in HEAD, the new one is chained after it and not stored. Otherwise the new
        // one takes the map slot and links to the old one.
        if (oldEntry != null) {
          if (oldEntry.getHeadId() != null) {
            oldEntry.setNext(entry);
            continue;
          } else {
            entry.setNext(oldEntry);
          }
        }
        entries.put(path, entry);

        if (indexFileMode == FileMode.GITLINK || headFileMode == FileMode.GITLINK) {
          entry.markAsSubmodule(path);
          addChild(path, EntryKind.SUBMODULE, entry.getChangeType());
        } else {
          addChild(path, EntryKind.FILE, entry.getChangeType());
        }
        // Registers every ancestor directory so that updateFolderState can reach this entry from
        // the root.
        if (!path.isRoot())
          addParentDirectories(path.getDirectory());
      }
    }

    final ScanEntry rootEntry = (ScanEntry)entries.get(FilePath.ROOT);
    if (rootEntry != null) {
      updateFolderState(rootEntry);
      rootEntry.setClean(false);
    }
    log.trace("Index walk for " + workTree + " finished (" + (System.currentTimeMillis() - t) + "ms)");
  }

  /**
   * Walks upward and stops as soon as addChild reports the directory was already listed, because
   * its ancestors were linked when it was first added.
   */
  private void addParentDirectories(final FilePath path) {
    FilePath parent = path;
    while (parent != null) {
      if (addChild(parent, EntryKind.DIRECTORY, null))
        parent = parent.getParent();
      else {
        parent = null;
      }
    }
  }

  /**
   * Returns false for the root, which has no parent, and for a path already in the parent's list
   * of that kind; returns true only when the path is newly added.
   */
  private boolean addChild(FilePath path, EntryKind type, @Nullable ChangeType modification) {
    FilePath parentPath = path.getParent();
    if (parentPath == null)
      return false;

    List<FilePath> folderChildren;
    ScanEntry parentEntry = (ScanEntry)entries.get(parentPath);
    // Parents that do not exist yet are created as synthetic directory entries with no ids.
    if (parentEntry == null) {
      parentEntry = createEntry(parentPath);
      parentEntry.markAsDirectory();
      entries.put(parentPath, parentEntry);
    } else if (parentEntry.getHeadId() != null || parentEntry.getIndexId() != null) {
      if (log.isDebugEnabled()) {
        log.warn("Obstruction at " + path);
        log.warn("Path " + path);
        log.warn("Type " + type);
        log.warn("Modification " + modification);
        log.warn("Parent: " + new File(workTree, parentEntry.getPath().toString()));
        log.warn("Parent-Entry: " + parentEntry);
        log.warn("Parent is file: " + new File(workTree, parentEntry.getPath().toString()).isFile());
      }
    }

    if (type == EntryKind.FILE) {
      folderChildren = parentEntry.getFileChildren();
      if (folderChildren == null) {
        folderChildren = new ArrayList();
        parentEntry.setFileChildren(folderChildren);
      }
    } else if (type == EntryKind.DIRECTORY) {
      folderChildren = parentEntry.getDirChildren();
      if (folderChildren == null) {
        folderChildren = new ArrayList();
        parentEntry.setDirChildren(folderChildren);
      }
    } else if (type == EntryKind.SUBMODULE) {
      folderChildren = parentEntry.getSubmoduleChildren();
      if (folderChildren == null) {
        folderChildren = new ArrayList();
        parentEntry.setSubmoduleChildren(folderChildren);
      }
    } else {
      throw new IllegalKindException();
    }

    if (folderChildren.contains(path))
      return false;

    folderChildren.add(path);
    return true;
  }

  /**
   * Recurses into directory children first, so a folder's flag reflects its whole subtree. A
   * folder starts clean only if it has at least one child, so an empty folder ends unclean. Each
   * file or submodule child must itself be clean and have change type unchanged.
   */
  private void updateFolderState(@NotNull ScanEntry folderEntry) {
    final List folderChildren = folderEntry.getDirChildren();
    final List fileChildren = folderEntry.getFileChildren();
    final List submoduleChildren = folderEntry.getSubmoduleChildren();
    boolean clean = (fileChildren != null && fileChildren.size() > 0) ||
        (submoduleChildren != null && submoduleChildren.size() > 0) ||
        (folderChildren != null && folderChildren.size() > 0);

    if (folderChildren != null) {
      for (final FilePath path : (List<FilePath>)folderChildren) {
        final ScanEntry entry = (ScanEntry)Assert.notNull(entries.get(path));
        updateFolderState(entry);
        clean &= entry.isClean();
      }
    }

    if (fileChildren != null) {
      for (final FilePath path : (List<FilePath>)fileChildren) {
        final ScanEntry entry = (ScanEntry)Assert.notNull(entries.get(path));
        // The non-short-circuit & still gives the same result here, since both operands are plain
        // booleans.
        clean &= entry.isClean() & entry.getChangeType() == ChangeType.unchanged;
      }
    }

    if (submoduleChildren != null) {
      for (final FilePath path : (List<FilePath>)submoduleChildren) {
        final ScanEntry entry = (ScanEntry)Assert.notNull(entries.get(path));
        clean &= entry.isClean() && entry.getChangeType() == ChangeType.unchanged;
      }
    }

    folderEntry.setClean(clean);
  }

  /**
   * Raw path bytes come from the name encoded with the platform default charset; the entry carries
   * no ids, so other code treats it as a pure directory.
   */
  private static ScanEntry createEntry(FilePath path) {
    return new ScanEntry(path, path.getName().getBytes(), null, null, null,
        null, 0, false, false, false, 0,
        0, 0, false, EntryState.NONE);
  }

  @SneakyThrows
  private static void throwDuplicateEntry(File indexFile, FilePath path, byte[] rawPath, @Nullable byte[] oldPath) {
    if (Arrays.equals(rawPath, oldPath))
      throw new IllegalKindException();
    final StringBuilder detailsBuilder = new StringBuilder();
    detailsBuilder.append("The Index file ").append(indexFile)
        .append(" contains multiple entries for file '").append(path.getPath()).append("'.");
    detailsBuilder.append("\n\n");
    detailsBuilder.append("Refer to the <a href=\"http://www.vendor.example/norterex/howtos?source=norterex&page=trouble-shooting.index-with-filename-in-different-encodings\">NorteRex HowTos</a> for details on how to resolve this problem.");
    detailsBuilder.append("\n\n");

    detailsBuilder.append("Raw bytes 1: " + Strings.escapeBytes(new ByteArrayInputStream(rawPath), new StringBuilder()));
    detailsBuilder.append("\n");
    detailsBuilder.append("Raw bytes 2: " + Strings.escapeBytes(new ByteArrayInputStream(oldPath), new StringBuilder()));

    throw new RepositoryException("The Index contains the same file twice, but with different encoding.",
        detailsBuilder.toString());
  }

  /**
   * A path passes if the filter includes it with the boolean true, or, for the root, on its own,
   * or else if its parent is included. The cache remembers only the last path checked, which pays
   * off because callers ask about the same path several times in a row.
   */
  static boolean isFiltered(final ChangeFilter pathFilter, final FilePath path, final CachedPathCheck cachedPathCheck) {

    if (Equality.areEqual(cachedPathCheck.path, path)) {
      if (cachedPathCheck.result != null) {
        return cachedPathCheck.result;
      }
    }

    FilePath parent = path.getParent();
    boolean result = pathFilter.includes(path, true) ||
        (parent == null && pathFilter.includes(path)) ||
        (parent != null && pathFilter.includes(parent));
    cachedPathCheck.path = path;
    cachedPathCheck.result = result;
    return result;
  }

  /**
   * True when the mode differs from the HEAD mode or the hashed content differs from the index id.
   */
  private static boolean contentChanged(StatusNode entry, WorkingFile workingFile, @Nullable ConversionMode autocrlf,
      boolean fileModeSupported, boolean symlinksSupported,
      ContentHasher fileHasher, CancelCheck cancelCheck) throws IOException {
    final FileMode headFileMode = entry.getHeadMode();
    final FileType workingFileType = workingFile.getType();
    return isModeChanged(workingFile, headFileMode, fileModeSupported, symlinksSupported) ||
        checkContent(workingFile, autocrlf, entry.getIndexId(), fileHasher, null, workingFileType, cancelCheck);
  }

  /**
   * Regular files are hashed with the given conversion mode. Symlinks are hashed from the UTF-8
   * bytes of their target. Any other type, and a symlink whose target cannot be read, counts as
   * unchanged.
   */
  private static boolean checkContent(WorkingFile workingFile, @Nullable ConversionMode autocrlf, ObjectId headId,
      ContentHasher fileHasher, @Nullable String logDump, FileType workingFileType,
      CancelCheck cancelCheck) throws IOException {

    ObjectId workingFileObjectId;
    if (log.isTraceEnabled())
      log.trace("Checking content for " + workingFile.getFile());
    if (workingFileType == FileType.FILE) {
      workingFileObjectId = fileHasher.hashFile(Assert.notNull(workingFile.getFile()), headId, autocrlf, cancelCheck);

    } else if (workingFileType == FileType.SYMLINK) {
      final String target = workingFile.getSymlinkTarget();
      if (target == null) {
        return false;
      }
      workingFileObjectId = fileHasher.hashBytes(target.getBytes("UTF-8"), cancelCheck);

    } else {
      return false;
    }

    final boolean changed = !Equality.areEqual(workingFileObjectId, headId);
    if (changed) {
      if (log.isTraceEnabled())
        log.trace(workingFile.getFile() + "' differs in content; new: " + workingFileObjectId + ", old: " + headId);
      // logDump is non-null only when debug logging is on; the whole working file is then escaped
      // into the log.
      if (logDump != null) {
        try (FileInputStream in = new FileInputStream(workingFile.getFile())) {
          logStream(logDump, in);
        }
      }
    }
    return changed;
  }

  private static void logStream(String message, InputStream in) throws IOException {
    StringBuilder sb = new StringBuilder();
    sb.append(message).append(" ");
    Strings.escapeBytes(in, sb);
    log.debug(sb.toString());
  }

  @SneakyThrows
  private static void logBlob(File workTree, @Nullable RepoProvider repoCachePool, ObjectId id) {
    final RepositoryContext repo = repoCachePool.open(workTree);
    try {
      ObjectLoader loader = repo.getObjectDatabase().open(id);
      if (loader == null) {
        throw new RepositoryException("blob " + id + "found but could not be loaded");
      }
      logStream("Index:       ", new ByteArrayInputStream(loader.getBytes()));
    } catch (IOException e) {
      throw new RepositoryException(e);
    } finally {
      repo.release();
    }
  }

  /**
   * Returns false when the path is no longer a regular file. With forceContentCheck the hash uses
   * TRUE conversion; otherwise it uses AUTO when the hasher was built with autocrlf, and FALSE
   * when not.
   */
  private static boolean isFileChanged(ObjectId id, File file, ContentHasher fileHasher, boolean forceContentCheck, CancelCheck cancelCheck) {
    if (!file.isFile())
      return false;
    final ConversionMode conversionMode;
    if (forceContentCheck)
      conversionMode = ConversionMode.TRUE;
    else if (fileHasher.isAutoCrlf())
      conversionMode = ConversionMode.AUTO;
    else
      conversionMode = ConversionMode.FALSE;

    final ObjectId fileId = fileHasher.hashFile(file, id, conversionMode, cancelCheck);
    return !Equality.areEqual(id, fileId);

  }

  private static ObjectId nonZeroId(@Nullable ObjectId id) {
    if (id == null || id.equals(ObjectId.zeroId()))
      return null;
    else
      return id;
  }


  /**
   * Both modes are canonicalized first, so a mode bit the platform does not support cannot show up
   * as a difference; any differing bit counts.
   */
  private static boolean isModeChanged(WorkingFile workingFile, FileMode indexFileMode, boolean fileModeSupported, boolean symlinksSupported) {
    final FileMode indexFileMode0 = canonicalMode(indexFileMode, fileModeSupported, symlinksSupported);
    final FileMode workingTreeFileMode0 = canonicalMode(getWorkingTreeMode(workingFile), fileModeSupported, symlinksSupported);
    return (indexFileMode0.getBits() ^ workingTreeFileMode0.getBits()) != 0;
  }

  static FilePath decodePath(byte[] rawPath, final boolean utf8Names) {
    // The override, when set, replaces the repository setting. In either case the decoder receives
    // the negated UTF-8 flag.
    return FilePath.of(PathDecoder.decode(rawPath, forceUtf8Filenames != null ? !forceUtf8Filenames : !utf8Names));
  }

  private static int getChangeFlags(StatusNode statusNode, WorkingFile workingFile, boolean fileModeSupported,
      boolean symlinksSupported, boolean trustCtime, @Nullable ConversionMode autocrlf, long indexLastModified,
      ContentHasher fileHasher, @Nullable RepoProvider repoCachePool, CancelCheck cancelCheck, File workTree) throws IOException {
    // An assume-valid entry skips all checks only when checkAssumeUnchanged is off.
    if (statusNode.isAssumeValid() && !checkAssumeUnchanged) {
      if (isTraced(statusNode.getPath()))
        log.debug(statusNode.getPath() + ": assume valid");
      return 0;
    }

    if (statusNode.getChangeType() == ChangeType.intentToAdd) {
      if (isTraced(statusNode.getPath()))
        log.debug(statusNode.getPath() + ": intent to add");
      // An intent-to-add entry has no real content in the index, so data, type and mode are all
      // reported changed.
      return dataChangedFlag | typeChangedFlag | modeChangedFlag;
    }

    int flags = getStatFlags(statusNode, workingFile, trustCtime, fileModeSupported, symlinksSupported, repoCachePool, workTree);
    if (flags != 0 && isTraced(statusNode.getPath()))
      log.debug(statusNode.getPath() + ": changed=" + flags);
    // Stat data that match cannot be trusted when the file's cached time is not older than the
    // index file. A write in that same time slot would leave the stat data unchanged, so the
    // content is hashed instead.
    if (flags == 0 && isRacy(statusNode, indexLastModified)) {
      if (isTraced(statusNode.getPath()))
        log.debug(statusNode.getPath() + ": racy");
      // The file was modified right at the time as the index file was last
      // written on (or later). We have to compare the file content with the
      // content of index
      if (checkContent(workingFile, autocrlf, statusNode.getIndexId(), fileHasher,
          log.isDebugEnabled() ? "Working Tree:" : null, workingFile.getType(), cancelCheck))
        return flags | dataChangedFlag;
    }
    return flags;
  }

  /**
   * Type and mode are compared on canonical modes. A gitlink checks only for a directory on disk
   * and a matching submodule HEAD, then returns without the time and size checks. Symlinks and
   * regular files go on to the mtime, ctime and size checks.
   */
  private static int getStatFlags(StatusNode statusNode, WorkingFile workingFile, boolean trustCtime, boolean fileModeSupported,
      boolean symlinksSupported, @Nullable RepoProvider repoCachePool, File workTree) {

    int flags = 0;
    // both modes are canonicalized before comparison, so that an unsupported
    // executable bit does not count as a mode change
    final FileMode workingTreeFileMode = canonicalMode(getWorkingTreeMode(workingFile), fileModeSupported, symlinksSupported);
    final FileMode indexFileMode = canonicalMode(statusNode.getIndexMode(), fileModeSupported, symlinksSupported);
    if (isRegularFile(indexFileMode)) {
      if (!isRegularFile(workingTreeFileMode)) {
        flags |= typeChangedFlag;
      }
      if (indexFileMode != workingTreeFileMode) {
        if (isTraced(statusNode.getPath()))
          log.debug(statusNode.getPath() + ": mode change; canonicalIndexFileMode=" + indexFileMode +
              ";canonicalWorkingTreeFileMode=" + workingTreeFileMode + ";indexFileMode=" + statusNode.getIndexMode() +
              ";workingTreeFileMode=" + getWorkingTreeMode(workingFile) + ";fileModeSupported=" + fileModeSupported);
        flags |= modeChangedFlag;
      }
    } else if (indexFileMode == FileMode.SYMLINK) {
      if (workingTreeFileMode != FileMode.SYMLINK) {
        flags |= typeChangedFlag;
      }
    } else if (indexFileMode == FileMode.GITLINK) {
      if (workingTreeFileMode != FileMode.TREE) {
        flags |= typeChangedFlag;
      } else if (!isSubmoduleHeadMatching(new File(workTree, statusNode.getPath().toString()), statusNode.getIndexId(), repoCachePool)) {
        flags |= dataChangedFlag;
      }
      return flags;
    }

    // Every timestamp comparison goes through isTimestampEqual, so its truncation tolerance
    // applies here too.
    if (!isTimestampEqual(workingFile.getModifiedTime(), statusNode.getCacheTime())) {
      flags |= mtimeChangedFlag;
      if (isTraced(statusNode.getPath()))
        log.debug(statusNode.getPath() + ": MTIME_CHANGED, fileTime=" + workingFile.getModifiedTime() + ", cacheTime=" + statusNode.getCacheTime() + ", exact=" + exactTimestampComparison);
    }
    // A creation time of -1 means the file system gave none, so ctime is skipped; it is also
    // skipped when core.trustctime is false.
    if (trustCtime && workingFile.getCreationTime() != -1L &&
        !isTimestampEqual(workingFile.getCreationTime(), statusNode.getCtime())) {
      flags |= ctimeChangedFlag;
      if (isTraced(statusNode.getPath()))
        log.debug(statusNode.getPath() + ": CTIME_CHANGED, fileTime=" + workingFile.getCreationTime() + ", cacheTime=" + statusNode.getCtime() + ", exact=" + exactTimestampComparison);
    }

    int cachedSize = statusNode.getIndexSize();
    // The working length is cut to int to match the index size field.
    if (cachedSize != (int)workingFile.getLength()) {
      flags |= dataChangedFlag;
    }

    // An index size of 0 is accepted only for the empty blob; any other id with size 0 forces a
    // content check.
    if (cachedSize == 0 && !Constants.EMPTY_BLOB_ID.equals(statusNode.getIndexId())) {
      flags |= dataChangedFlag;
    }

    return flags;
  }

  /**
   * With symlinks unsupported a symlink is treated as a regular file. With filemode unsupported an
   * executable file is treated as a regular one. Every other mode is returned unchanged.
   */
  private static FileMode canonicalMode(FileMode mode, boolean fileModeSupported, boolean symlinksSupported) {
    if (mode == FileMode.SYMLINK && !symlinksSupported) {
      if (mode == FileMode.EXECUTABLE_FILE && fileModeSupported) {
        return FileMode.EXECUTABLE_FILE;
      } else {
        return FileMode.REGULAR_FILE;
      }
    } else if (mode == FileMode.EXECUTABLE_FILE && !fileModeSupported) {
      return FileMode.REGULAR_FILE;
    } else {
      return mode;
    }
  }

  /**
   * Directories map to TREE and symlinks to SYMLINK; every other type is a regular file,
   * executable if the file says so.
   */
  private static FileMode getWorkingTreeMode(WorkingFile workingFile) {
    final FileType type = workingFile.getType();
    return type == FileType.DIR
        ? FileMode.TREE : type == FileType.SYMLINK
        ? FileMode.SYMLINK : workingFile.isExecutable()
        ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE;
  }

  /**
   * True only when the directory opens as a repository with a work tree whose HEAD commit equals
   * the gitlink id. A missing HEAD or a RepositoryException gives false, and the context is always
   * released.
   */
  private static boolean isSubmoduleHeadMatching(File workingDirectory, ObjectId id, @Nullable RepoProvider repoCache) {
    final RepositoryContext cacheContext = repoCache.open(workingDirectory);
    try {
      if (cacheContext.hasWorkTree()) {
        final NodeId treeId = cacheContext.getHeadCommit();
        if (treeId != null) {
          return Equality.areEqual(treeId, ObjectIds.toNodeId(id));
        }
      }
    } catch (RepositoryException eFault) {
      return false;
    } finally {
      cacheContext.release();
    }
    return false;
  }

  /**
   * If the index time is whole seconds, the file time is cut to seconds as well: index 5000 with
   * file 5437 gives 5000 == 5000, so they match. If only the file time is whole seconds, the index
   * time is cut instead: index 5437 with file 5000 also matches.
   */
  private static boolean isTimestampEqual(long fileTime, long indexTime) {
    if (!exactTimestampComparison) {
      // tolerate time stamps that were truncated to whole seconds
      if (indexTime % 1000 == 0) {
        fileTime -= fileTime % 1000;
      } else if (fileTime % 1000 == 0) {
        if (indexTime - (indexTime % 1000) == fileTime) {
          return true;
        }
      }
    }
    return fileTime == indexTime;
  }

  /**
   * Gitlinks are never racy, and an index time of 0 disables the check; otherwise the entry is
   * racy when the index was written no later than the entry's cached time.
   */
  private static boolean isRacy(StatusNode statusNode, long indexLastModified) {
    return statusNode.getIndexMode() != FileMode.GITLINK &&
        indexLastModified != 0 && indexLastModified <= statusNode.getCacheTime();
  }

  private static boolean isRegularFile(FileMode mode) {
    return mode == FileMode.REGULAR_FILE || mode == FileMode.EXECUTABLE_FILE;
  }

  static boolean isTree(FileMode mode) {
    return mode == FileMode.TREE;
  }

  /**
   * Only the one configured path is traced; the comparison builds a FilePath from the setting on
   * each call.
   */
  private static boolean isTraced(FilePath visited) {
    if (trace == null) {
      return false;
    }
    return FilePath.of(trace).equals(visited);
  }

  /**
   * The digest covers the previous stage's digest when there is one, then the object id, stage,
   * raw mode, the five flags, both times and the length. Any change to a stat field or flag
   * therefore changes the resulting state.
   */
  private static EntryState computeDigest(@NotNull DirCacheEntry entry, @Nullable EntryState folderEntry, @NotNull MessageDigest md5) {
    md5.reset();
    if (folderEntry != null) {
      md5.update(folderEntry.getDigest());
    }
    byte[] buffer = new byte[Constants.OBJECT_ID_LENGTH];
    entry.getObjectId().copyRawTo(buffer, 0);
    md5.update(buffer);
    md5.update(longToBytes(entry.getStage()));
    md5.update(longToBytes(entry.getRawMode()));
    md5.update(entry.isAssumeValid() ? trueFlag : falseFlag);
    md5.update(entry.isUpdateNeeded() ? trueFlag : falseFlag);
    md5.update(entry.isIntentToAdd() ? trueFlag : falseFlag);
    md5.update(entry.isSkipWorkTree() ? trueFlag : falseFlag);
    md5.update(entry.isSmudged() ? trueFlag : falseFlag);
    md5.update(longToBytes(entry.getLastModified()));
    md5.update(longToBytes(entry.getCreationTime()));
    md5.update(longToBytes(entry.getLength()));
    return EntryState.fromDigest(md5.digest());
  }

  private static MessageDigest newMd5() {
    try {
      return MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // MD5 is a required algorithm of the Java platform, so this branch is not expected to run.
      throw new IllegalKindException();
    }
  }

  /**
   * Writes the value as 8 bytes, least significant first: 1 becomes 01 00 00 00 00 00 00 00, and
   * 256 becomes 00 01 00 00 00 00 00 00.
   */
  private static byte[] longToBytes(long x) {
    byte[] output = new byte[8];
    for (int i = 0; i < 8; i++) {
      output[i] = (byte)x;
      x >>= 8;
    }
    return output;
  }

}
