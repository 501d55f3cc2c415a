package norterex;

public final class ChangesSession extends AbstractChangesSession {
  public ChangesSession(MergeSide side,
                  DiffSession session, RepoContext context,
                  RichContents richContents,
                  ChangeBroker changeBroker,
                  DeletedFiles deletedFiles,
                  CodecProvider adviser,
                  DiffOptions options,
                  DiffPreferences diffPrefs, DiffContext diffContext,
                  Notifier notifier) {
    super(session,
          context,
          new ConflictMarkerMatcher(),
          richContents,
          changeBroker,
          deletedFiles,
          adviser,
          options,
          side.getLeftContent(),
          side.getRightContent(),
          notifier,
          side.getLeftTitle(),
          side.getRightTitle(),
          diffContext,
          diffPrefs);
    if (side == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (session == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (richContents == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (changeBroker == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (deletedFiles == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }
    if (diffPrefs == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
    }
    if (diffContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
    }
    if (notifier == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
    }
  }

  @Override
  protected ResolveHandler createView(RequestInfo element, OperationQueue modelEl) {
    return new ConflictResolver(element, modelEl);
  }

  @Override
  protected FileContent withRevision(FileContent fileContent, RevisionInfo revision) {
    if (fileContent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (revision == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    return new FileRevision(fileContent.getFile(),
                            fileContent.getEncoding(),
                            revision,
                            fileContent.getCodec(),
                            fileContent.getContent(),
                            fileContent.getRepository());
  }
}
