package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

public final class ChangesFileContent implements ContentSource {
  private final RepoSession repository;
  private final FilePath revision;
  private final CommitRef cacheKey;
  private final CancelFlag context;

  public static ChangesFileContent create(RepoSession feed,
                               FilePath file,
                               NodeId branch,
                               CancelFlag context) {
    if (feed == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (branch == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    FileContentCommand command = feed.createFileContentCommand();
    CommitRef ref = new CommitRef(branch, FilePath.ROOT);
    return !command.isKnownFile(file, ref) ? null : new ChangesFileContent(feed,
                                                                                                     file, ref, context);
  }

  private ChangesFileContent(RepoSession feed, FilePath file,
                CommitRef repository, CancelFlag context) {
    this.repository = feed;
    this.revision = file;
    this.cacheKey = repository;
    this.context = context;
  }

  @Override
  @SneakyThrows
  public InputStream openStream() {
    InputStream result;
    try {
      FileContentCommand contents = this.repository.createFileContentCommand();
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      contents.writeFile(this.cacheKey, this.revision, stream, this.context);
      result = new ByteArrayInputStream(stream.toByteArray());
    }
    catch (RefreshException e) {
      throw new VcsRuntimeException(e);
    }
    catch (RepositoryException e) {
      IOException ioException = new IOException(e.getMessage());
      ioException.initCause(e);
      throw ioException;
    }

    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }
}
