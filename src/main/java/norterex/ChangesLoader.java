package norterex;

import java.io.IOException;

public final class ChangesLoader implements PreviewLoader {
  private static final Logger2 LOG = LoggerProvider.getLogger("norterex.preview");
  private final ChangesSource source;
  private final RepoSessionFactory reader;
  private final CodecProvider settings;
  private final DiffOptions options;
  private String eolInfo;

  public ChangesLoader(ChangesSource source,
               RepoSessionFactory reader,
               CodecProvider settings, DiffOptions options) {
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    this.source = source;
    this.reader = reader;
    this.settings = settings;
    this.options = options;
  }

  @Override
  public FilePath getRevision() {
    return this.source.getRevision();
  }

  @Override
  public ComparisonResult load(CancelFlag cancelFlag)
          throws IOException, DownloadException {
    RepoHandle repository = this.source.getRepository();

    RepoSession session;
    try {
      session = this.reader.open(repository);
    }
    catch (RepositoryException e) {
      throw new IOException(e);
    }

    long start = System.currentTimeMillis();

    try {
      ContentSource[] contents = this.source.getContents(session, cancelFlag);
      if (contents == null) {
        return null;
      }

      ContentSource baseSrc = contents[0];
      ContentSource targetSrc = contents[1];
      RepoFile file = new RepoFile(repository, this.source.getRevision());
      TextCodec baseCodec = this.settings.getCodec(file, false);
      TextCodec targetCodec = this.settings.getCodec(file, false);
      TextComparison comparison = TextComparison.create(baseCodec, targetCodec, baseSrc, targetSrc, this.options, cancelFlag);
      this.eolInfo = !comparison.isFirstBinary() && !comparison.isSecondBinary()?
                     this.describeEol(comparison.getFirstLineSeparator(), comparison.getSecondLineSeparator()):null;
      return new ComparisonResult(comparison, HighlightMode.NONE, HighlightMode.NONE);
    }
    catch (RefreshException e) {
      throw new DownloadException();
    }
    catch (VcsRuntimeException e) {
      throw new DownloadException();
    }
    catch (RepositoryException e) {
      LOG.error(e.getMessage(), e);
      throw new IOException(e.getMessage());
    }
    finally {
      session.close();
      long end = System.currentTimeMillis();
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reading repository contents for " + this.getRevision() + " took " + (end - start) + "ms.");
      }

    }
  }

  public void appendEol(StringBuilder builder) {
    if (this.eolInfo != null) {
      builder.append(" (EOL: ");
      builder.append(this.eolInfo);
      builder.append(")");
    }
  }

  private String describeEol(LineSeparator sourceEol, LineSeparator targetEol) {
    if (sourceEol == targetEol) {
      return sourceEol.toString();
    }
    else {
      StringBuilder builder = new StringBuilder();
      builder.append(sourceEol);
      builder.append(" vs. ");
      builder.append(targetEol);
      return builder.toString();
    }
  }
}
