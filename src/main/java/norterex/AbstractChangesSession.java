package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A side-by-side view of a file's two versions (in a merge: the conflicting sides) in a compare session, with what
 * it needs to read, mark (conflict markers) and write the texts. Subclasses make the handler asked to mark the
 * file resolved ({@link #createView}) and tie a side's content to a revision ({@link #withRevision}).
 */
public abstract class AbstractChangesSession {

    @NotNull
    protected final DiffSession session;
    @NotNull
    protected final RepoContext context;
    @NotNull
    protected final MarkerMatcher markers;
    @NotNull
    protected final RichContents richContents;
    @NotNull
    protected final ChangeBroker changeBroker;
    @NotNull
    protected final DeletedFiles deletedFiles;
    protected final CodecProvider codecs;
    @NotNull
    protected final DiffOptions options;
    @NotNull
    protected final FileContent leftContent;
    @NotNull
    protected final FileContent rightContent;
    @NotNull
    protected final Notifier notifier;
    @NotNull
    protected final String leftTitle;
    @NotNull
    protected final String rightTitle;
    @NotNull
    protected final DiffContext diffContext;
    @NotNull
    protected final DiffPreferences diffPrefs;

    protected AbstractChangesSession(@NotNull DiffSession session, @NotNull RepoContext context, @NotNull MarkerMatcher markers,
                                     @NotNull RichContents richContents, @NotNull ChangeBroker changeBroker,
                                     @NotNull DeletedFiles deletedFiles, CodecProvider codecs, @NotNull DiffOptions options,
                                     @NotNull FileContent leftContent, @NotNull FileContent rightContent, @NotNull Notifier notifier,
                                     @NotNull String leftTitle, @NotNull String rightTitle, @NotNull DiffContext diffContext,
                                     @NotNull DiffPreferences diffPrefs) {
        this.session = session;
        this.context = context;
        this.markers = markers;
        this.richContents = richContents;
        this.changeBroker = changeBroker;
        this.deletedFiles = deletedFiles;
        this.codecs = codecs;
        this.options = options;
        this.leftContent = leftContent;
        this.rightContent = rightContent;
        this.notifier = notifier;
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.diffContext = diffContext;
        this.diffPrefs = diffPrefs;
    }

    /** The handler that offers to mark the session's file resolved, its jobs running on the queue. */
    protected abstract ResolveHandler createView(RequestInfo element, OperationQueue queue);

    /** The content tied to the revision. */
    protected abstract FileContent withRevision(FileContent fileContent, RevisionInfo revision);
}
