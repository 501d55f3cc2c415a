package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;

public final class FileRevision implements FileContent {
  private final File file;
  private final ContentSource content;
  private final String encoding;
  private final RevisionInfo revision;
  private final TextCodec codec;
  private final RequestInfo repository;

  public FileRevision(File file, String encoding, RevisionInfo revision, TextCodec codec,
              ExecutorConfig context, RequestInfo repository) {
    this(file, encoding, revision, codec, readContent(file, context), repository);
  }

  public FileRevision(File file, String encoding, RevisionInfo revision,
              TextCodec codec, ContentSource content,
              RequestInfo repository) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (encoding == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (codec == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    this.file = file;
    this.content = content;
    this.encoding = encoding;
    this.revision = revision;
    this.codec = codec;
    this.repository = repository;
  }

  @Override
  public String getEncoding() {
    return encoding;
  }

  @Override
  public ContentSource getContent() {
    return this.content;
  }

  @Override
  public TextCodec getCodec() {
    return codec;
  }

  @Override
  public RevisionInfo getRevision() {
    return this.revision;
  }

  @Override
  public File getFile() {
    return this.file;
  }

  @Override
  public RequestInfo getRepository() {
    return this.repository;
  }

  private static ContentSource readContent(File file, ExecutorConfig context) {
    FileType type = FileSystemUtil.getFileType(file, context);

    if (type == FileType.FILE) {
      return LocalFileSource.of(file);
    }
    else if (type == FileType.SYMLINK) {
      String linkTo = FileSystemUtil.readSymlink(file, context);
      if (linkTo == null) {
        // Failed to read symlink.
        return null;
      }

      byte[] contents;
      try {
        contents = linkTo.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e) {
        contents = linkTo.getBytes();
      }

      return InMemorySource.of(contents);
    }
    else {
      return null;
    }
  }
}
