package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.tmatesoft.hg.core.HgRepositoryNotFoundException;
import org.tmatesoft.hg.repo.HgLookup;
import org.tmatesoft.hg.repo.HgRepoConfig;
import org.tmatesoft.hg.repo.HgRepository;

public abstract class FileEncoding implements TextCodec {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.text.support");
  private static final String DEFAULT_ENCODING = Config2.DEFAULT_ENCODING;

  public static FileEncoding forRepository(RequestInfo repository) {
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    String[] enc = new String[1];
    CodecSupport delegate = new DefaultCodecSupport(new EncodingReaderFactory(enc, repository),
                                                         new EncodingWriterFactory(enc, repository), CharsetKind.DEFAULT, true);
    return new DetectedEncoding(delegate, enc, repository);
  }

  public static String detectEncoding(RequestInfo repository) {
    try {
      HgRepository repository1 = new HgLookup().detect(repository.getRootDirectory());
      if (repository1 == null) {
        String mercurialDefault = DEFAULT_ENCODING;
        if (mercurialDefault == null) {
          throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return mercurialDefault;
      }
      HgRepoConfig configRead = repository1.getConfiguration();
      String encoding = configRead.getStringValue("ui", "encoding", null);
      if (encoding == null) {
        encoding = configRead.getStringValue("web", "encoding", DEFAULT_ENCODING);
      }
      if (encoding == null) {
        encoding = DEFAULT_ENCODING;
      }
      if (encoding == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return encoding;
    }
    catch (HgRepositoryNotFoundException e) {
      LOG.info(e.getMessage());
    }
    String s = DEFAULT_ENCODING;
    if (s == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return s;
  }

  private final CodecSupport delegate;

  private FileEncoding(CodecSupport delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.delegate = delegate;
  }

  @Override
  public Reader openReader(ContentSource contents) throws IOException {
    if (contents == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Reader reader = delegate.openReader(contents);
    if (reader == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return reader;
  }

  @Override
  public Writer openWriter(OutputStream outputStream) throws IOException {
    if (outputStream == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Writer writer = delegate.openWriter(outputStream);
    if (writer == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return writer;
  }

  @Override
  public CharsetKind getCharset() {
    return delegate.getCharset();
  }

  // Lets subclasses in this package reach the private constructor.
  FileEncoding(CodecSupport delegate, EncodingReaderFactory marker) {
    this(delegate);
  }
}
